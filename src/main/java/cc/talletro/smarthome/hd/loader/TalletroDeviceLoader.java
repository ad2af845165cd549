/*
 * Queries T_DEVICE in the background with the selection, grouping and order set on the base
 * loader, and maps each row's gateway and device ID to the device object held by the device cache;
 * the result is a list, never null.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.collect.Lists;

import java.util.List;

/**
 * Devices of T_DEVICE rows (columns 0 devID, 1 gwID, as Device.PROJECTION), as the cached device
 * objects.
 */
public class TalletroDeviceLoader extends WLBaseLoader<List<TalletroDevice>> {

	public TalletroDeviceLoader(Context context) {
		super(context);
	}

	@Override
	public List<TalletroDevice> loadInBackground() {
		List<TalletroDevice> devices = Lists.newArrayList();
		DeviceCache cache = DeviceCache.getInstance(getContext());
		Cursor cursor = null;
		try {
			// Columns are read by position, so the projection must put the device ID at index 0
			// and the gateway ID at index 1.
			cursor = mBaseHelper.getReadableDatabase().query(mDistinct, "T_DEVICE", mProjection, mSelection,
					mSelectionArgs, mGroupBy, null, mSortOrder, null);
			while (cursor.moveToNext()) {
				TalletroDevice device = cache.getDeviceByID(getContext(), cursor.getString(1), cursor.getString(0));
				// Rows with no cached device are skipped, so the list can be shorter than the row
				// count.
				if (device != null) {
					devices.add(device);
				}
			}
		} catch (Exception e) {
			// Any failure ends the scan and returns the devices read so far, possibly none; the
			// finally block closes the cursor either way.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return devices;
	}
}
