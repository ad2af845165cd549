/*
 * Loads the air-conditioner brands once per process from the bundled IR table; readRecords is the
 * shared reader that IRSupportKeyCode and IRSupportSTB also use, each with its own tag.
 */
package cc.talletro.app.model.device.uirc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import cc.talletro.app.model.device.uirc.parse.BrandParse;

/** The air-conditioner brands of the IR table that ships in assets/ir_support.txt. */
public class IRSupportACBrand {
	static final String IR_SUPPORT_FILE = "ir_support.txt";

	private static IRSupportACBrand sInstance;
	private final List<BrandParse.ACBrand> mBrands;

	public static synchronized IRSupportACBrand getInstance(Context context) {
		if (sInstance == null)
			sInstance = new IRSupportACBrand(context);
		return sInstance;
	}

	private IRSupportACBrand(Context context) {
		// The list is read-only, so every caller of getACBrands shares it unchanged.
		mBrands = Collections.unmodifiableList(BrandParse.parse(readRecords(context, "AC")));
	}

	public List<BrandParse.ACBrand> getACBrands() {
		return mBrands;
	}

	/** the records of the table whose first field is tag, split at '|'; '#' starts a comment */
	static List<String[]> readRecords(Context context, String tag) {
		List<String[]> records = new ArrayList<String[]>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(IR_SUPPORT_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\|");
				if (fields[0].equals(tag))
					records.add(fields);
			}
		} catch (IOException e) {
			// An unreadable asset surfaces unchecked, so callers need no IOException handling.
			throw new IllegalStateException("cannot read " + IR_SUPPORT_FILE, e);
		} finally {
			if (reader != null) {
				try {
					// A failure to close is ignored; the records already read are still returned.
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return records;
	}
}
