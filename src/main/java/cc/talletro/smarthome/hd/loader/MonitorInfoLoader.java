/*
 * Loads saved camera records from T_MONITOR in the background and maps each row to a CameraInfo
 * with id, name, type, gateway, UID, host, port, credentials and bound device.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.smarthome.hd.camera.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 监控设备加载器
 * 
 */
public class MonitorInfoLoader extends WLBaseLoader<List<CameraInfo>> {

	public MonitorInfoLoader(Context contexts, String[] projection,
			String sortOrder) {
		super(contexts, projection, sortOrder);
		
	}
	public MonitorInfoLoader(Context contexts) {
		super(contexts);
	}
	/**
	 * Columns 0, 3 and 6 are parsed as integers; a NumberFormatException, including one from a
	 * null value, ends the loop and returns the cameras read so far, while any other exception
	 * propagates after the cursor is closed.
	 */
	@Override
	public List<CameraInfo> loadInBackground() {
		List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
		Cursor cursor = null;
		try {
			cursor = mBaseHelper.getReadableDatabase().query(mDistinct, "T_MONITOR",
					mProjection, mSelection, mSelectionArgs, mGroupBy, null,
					mSortOrder, null);
			while (cursor.moveToNext()) {
				CameraInfo info = new CameraInfo();
				info.setCamId(Integer.parseInt(cursor.getString(0)));
				info.setCamName(cursor.getString(2));
				info.setCamType(Integer.parseInt(cursor.getString(3)));
				info.setGwId(cursor.getString(1));
				info.setUid(cursor.getString(4));
				info.setHost(cursor.getString(5));
				info.setPort(Integer.parseInt(cursor.getString(6)));
				info.setUsername(cursor.getString(7));
				info.setPassword(cursor.getString(8));
				info.setBindDev(cursor.getString(9));
				cameraInfos.add(info);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return cameraInfos;
	}

}
