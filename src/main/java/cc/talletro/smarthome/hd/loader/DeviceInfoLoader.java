/*
 * Loads device rows from the T_DEVICE table in the background and turns each row into a DeviceInfo
 * that holds a single DeviceEPInfo endpoint. The query options (distinct, projection, selection,
 * group-by and sort order) come from fields set up by the WLBaseLoader constructors.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.collect.Lists;

import java.util.List;

public class DeviceInfoLoader  extends WLBaseLoader<List<DeviceInfo>> {

    public DeviceInfoLoader(Context contexts) {
        super(contexts);
    }

    /**
     * Columns are read by position, so the projection must put device id, gateway id, type, name
     * and room id at 0–4 and the endpoint fields at 6–10; column 5 is not read. Any exception ends
     * the loop, and the rows read so far are returned, so the result is never null.
     */
    @Override
    public List<DeviceInfo> loadInBackground() {
        List<DeviceInfo> devices = Lists.newArrayList();
        Cursor cursor = null;
        try {
            cursor = mBaseHelper.getReadableDatabase().query(mDistinct, "T_DEVICE", mProjection, mSelection, mSelectionArgs, mGroupBy,
                    null, mSortOrder, null);

            while (cursor.moveToNext()) {
                DeviceInfo info = new DeviceInfo();
                info.setGwID(cursor.getString(1));
                info.setDevID(cursor.getString(0));
                info.setType(cursor.getString(2));
                info.setName(cursor.getString(3));
                info.setRoomID(cursor.getString(4));
                
                DeviceEPInfo subDeviceInfo = new DeviceEPInfo();
                
                subDeviceInfo.setEp(cursor.getString(6));
                subDeviceInfo.setEpType(cursor.getString(7));
                subDeviceInfo.setEpName(cursor.getString(8));
                subDeviceInfo.setEpData(cursor.getString(9));
                subDeviceInfo.setEpStatus(cursor.getString(10));
                info.setDevEPInfo(subDeviceInfo);
                devices.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return devices;
    }

}
