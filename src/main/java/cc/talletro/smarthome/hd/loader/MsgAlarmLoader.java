/*
 * Builds the alarm-message view data: one group entry for each device that has alarm messages
 * (T_MSG_TYPE '0') on the current account's gateway, and for each group the list of that device's
 * alarms, newest first. initGroupAlarmData must run first, because loadInBackground walks the
 * group list it fills, and the two lists stay index-aligned. The result goes into the entity
 * returned by AlarmMessageEntity.getInstance(), and each load replaces its group and child lists.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceResource;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.databases.CustomDataBaseHelper;
import cc.talletro.smarthome.hd.entity.AlarmMessageEntity;
import cc.talletro.smarthome.hd.entity.MsgAlarmEntity;
import cc.talletro.smarthome.hd.tools.AccountManager;

import java.util.List;

public class MsgAlarmLoader extends WLBaseLoader<AlarmMessageEntity> {
    private Context mContext;
    private final DeviceCache mDeviceCache;
    /**
     * Group i in this list matches child list i in mAlarmChildEntities.
     */
    private List<MsgAlarmEntity> mAlarmGroupEntities;
    private List<List<MsgAlarmEntity>> mAlarmChildEntities;

    public MsgAlarmLoader(Context context) {
        super(context);
        mDeviceCache = DeviceCache.getInstance(context);
        mContext = context;
    }

    /**
     * GROUP BY T_MSG_DEV_ID yields one row per device, carrying gateway id, device id and endpoint
     * type; on an exception the groups read so far are kept.
     */
    private void initGroupAlarmData() {
        mAlarmGroupEntities = Lists.newArrayList();
        SQLiteDatabase database = CustomDataBaseHelper.getInstance(mContext).getReadableDatabase();
        Cursor cursor = null;
        try {

            cursor = database
                    .rawQuery(
                            "SELECT T_MSG_DEV_GW_ID,T_MSG_DEV_ID,T_MSG_DEV_EP_TYPE FROM T_MSG WHERE T_MSG_DEV_GW_ID= ? AND T_MSG_TYPE = '0' GROUP BY T_MSG_DEV_ID",
                            new String[]{String.valueOf(AccountManager.getAccountManger().mCurrentInfo.getGwID())});

            while (cursor.moveToNext()) {
                MsgAlarmEntity msgAlarmEntity = new MsgAlarmEntity();
                msgAlarmEntity.gwID = cursor.getString(0);
                msgAlarmEntity.devID = cursor.getString(1);
                msgAlarmEntity.epType = cursor.getString(2);
                mAlarmGroupEntities.add(msgAlarmEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public AlarmMessageEntity loadInBackground() {
        initGroupAlarmData();
        mAlarmChildEntities = Lists.newArrayList();
        Cursor cursor = null;
        for (MsgAlarmEntity groupMsg : mAlarmGroupEntities) {
            // The name comes from the cached device if there is one; otherwise it is the resource
            // name registered for the group's endpoint type.
            String deviceName = null;
            TalletroDevice talletroDevice = mDeviceCache.getDeviceByID(getContext(), groupMsg.gwID, groupMsg.devID);
            if (talletroDevice != null) {
                deviceName = talletroDevice.getDeviceName();
            } else {
                DeviceResource.ResourceInfo resourceInfo = DeviceResource.getResourceInfo(groupMsg.epType);
                deviceName = mContext.getResources().getString(resourceInfo.name);
            }

            List<MsgAlarmEntity> msgAlarmGroup = Lists.newArrayList();
            // Only the device's alarms (type '0'), as in the group query.
            try {
                //根据设备的gwID,devID查找所有的报警消息
                cursor = mBaseHelper.getReadableDatabase().query("T_MSG",
                        new String[]{"T_MSG_ID", "T_MSG_DEV_GW_ID", "T_MSG_DEV_ID", "T_MSG_TIME"},
                        "T_MSG_DEV_GW_ID = ? AND T_MSG_DEV_ID = ? AND T_MSG_TYPE = ?", new String[]{groupMsg.gwID, groupMsg.devID, "0"}, null, null, "T_MSG_TIME DESC");
                while (cursor.moveToNext()) {
                    MsgAlarmEntity msgAlarmEntity = new MsgAlarmEntity();
                    msgAlarmEntity.alarmMsgID = cursor.getString(0);
                    msgAlarmEntity.gwID = groupMsg.gwID;
                    msgAlarmEntity.devID = groupMsg.devID;
                    msgAlarmEntity.alarmTime = cursor.getString(3);
                    msgAlarmEntity.devName = deviceName;
                    // The group name is set only inside this loop, so a group whose alarm query
                    // returns no rows keeps no name.
                    groupMsg.devName = deviceName;
                    msgAlarmGroup.add(msgAlarmEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            // A child list is appended even when it is empty or its query failed, which keeps the
            // group and child indexes aligned.
            mAlarmChildEntities.add(msgAlarmGroup);
        }
        // Trace: device A with three alarms and device B with one give alarmGroupMsg [A, B] and
        // alarmChildMsg [[A3, A2, A1], [B1]], each child list ordered by T_MSG_TIME descending.
        AlarmMessageEntity alarmMessageEntity = AlarmMessageEntity.getInstance();
        alarmMessageEntity.alarmGroupMsg = mAlarmGroupEntities;
        alarmMessageEntity.alarmChildMsg = mAlarmChildEntities;
        return alarmMessageEntity;
    }

}
