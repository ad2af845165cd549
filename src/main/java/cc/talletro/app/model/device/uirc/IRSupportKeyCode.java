/*
 * Lazily builds, once per process, an ordered code-to-name map from the table's KEY records.
 */
package cc.talletro.app.model.device.uirc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

/** The general IR keys of the IR table: records "KEY|code|name", in the table's order. */
public class IRSupportKeyCode {
	private static IRSupportKeyCode sInstance;
	private final Map<String, String> mKeys = new LinkedHashMap<String, String>();

	public static synchronized IRSupportKeyCode getInstance(Context context) {
		if (sInstance == null)
			sInstance = new IRSupportKeyCode(context);
		return sInstance;
	}

	private IRSupportKeyCode(Context context) {
		for (String[] r : IRSupportACBrand.readRecords(context, "KEY")) {
			// A repeated code keeps its first position in the map but takes the later name.
			mKeys.put(r[1], r[2]);
		}
	}

	public List<String> getKeyCodes() {
		// Returns a fresh copy, so callers may change it freely.
		return new ArrayList<String>(mKeys.keySet());
	}

	/** the key's name, null for a code not in the table */
	public String getKeyName(String code) {
		return mKeys.get(code);
	}
}
