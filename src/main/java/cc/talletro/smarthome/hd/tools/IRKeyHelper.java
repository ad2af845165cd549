package cc.talletro.smarthome.hd.tools;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.databases.CustomDataBaseHelper;

/**
 * Names of infrared keys, by the code that sending the key puts in the device's data.
 */
public final class IRKeyHelper {

	private IRKeyHelper() {
	}

	/**
	 * The key's name as the gateway keeps it for the device (T_DEVICE_IR); a general key (configure
	 * type 0) not stored there is named from the IR table. An empty code (no key set yet) gives
	 * the text that asks to set one.
	 */
	public static String getKeyByCode(Context context, String gwID, String devID, String code,
			int configureType) {
		if (code == null || code.length() == 0) {
			return context.getString(R.string.ir_key_set);
		}
		String name = null;
		Cursor cursor = CustomDataBaseHelper.getInstance(context).getReadableDatabase().query("T_DEVICE_IR",
				new String[] { "T_IR_NAME" }, "T_IR_GW_ID=? AND T_IR_DEV_ID=? AND T_IR_CODE=?",
				new String[] { gwID, devID, code }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		if (name == null && configureType == 0) {
			name = IRSupportKeyCode.getInstance(context).getKeyName(code);
		}
		return name == null ? code : name;
	}
}
