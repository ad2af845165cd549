/*
 * Loads infrared key entries from T_DEVICE_IR in the background and turns each row into a
 * DeviceIRInfo with type, code, key set, name and status.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.wan.entity.DeviceIRInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 红外keyset加载器
 * 
 */
public class IRDeviceKeysLoader extends WLBaseLoader<List<DeviceIRInfo>> {

	/**
	 * Sets the projection and sort order used by the query; the other constructor leaves them to
	 * the base loader.
	 */
	public IRDeviceKeysLoader(Context contexts, String[] projection,
			String sortOrder) {
		super(contexts, projection, sortOrder);
	}

	public IRDeviceKeysLoader(Context contexts) {
		super(contexts);
	}

	/**
	 * Columns are read by position (3 key set, 4 IR type, 5 code, 6 name, 7 status), so the
	 * projection must keep that order; columns 0–2 are skipped.
	 */
	@Override
	public List<DeviceIRInfo> loadInBackground() {
		List<DeviceIRInfo> infraredDeviceKeyNames = new ArrayList<DeviceIRInfo>();
		Cursor cursor = null;
		try {
			cursor = mBaseHelper.getReadableDatabase().query(mDistinct, "T_DEVICE_IR",
					mProjection, mSelection, mSelectionArgs, mGroupBy, null,
					mSortOrder, null);
			while (cursor.moveToNext()) {
				DeviceIRInfo dirInfo = new DeviceIRInfo();
				dirInfo.setIRType(cursor.getString(4));
				dirInfo.setCode(cursor.getString(5));
				dirInfo.setKeyset(cursor.getString(3));
				dirInfo.setName(cursor.getString(6));
				dirInfo.setStatus(cursor.getString(7));
				infraredDeviceKeyNames.add(dirInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return infraredDeviceKeyNames;
	}

}
