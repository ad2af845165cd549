/*
 * Lazily loads, once per process, the set-top boxes from the table's STB records through the
 * shared reader and STBParse, and hands out one read-only list.
 */
package cc.talletro.app.model.device.uirc;

import java.util.Collections;
import java.util.List;

import android.content.Context;

import cc.talletro.app.model.device.uirc.parse.STBParse;

/** The set-top boxes of the IR table. */
public class IRSupportSTB {
	private static IRSupportSTB sInstance;
	private final List<STBParse.Box> mBoxes;

	public static synchronized IRSupportSTB getInstance(Context context) {
		if (sInstance == null)
			sInstance = new IRSupportSTB(context);
		return sInstance;
	}

	private IRSupportSTB(Context context) {
		mBoxes = Collections.unmodifiableList(STBParse.parse(IRSupportACBrand.readRecords(context, "STB")));
	}

	public List<STBParse.Box> getBoxes() {
		return mBoxes;
	}
}
