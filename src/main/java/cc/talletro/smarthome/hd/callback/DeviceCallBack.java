/*
 * Applies the gateway's device messages to local state in a fixed order: first the in-memory
 * DeviceCache, then the SQLite tables of the application's database helper, then events on the
 * default EventBus so that screens refresh. onDeviceUp inserts or replaces device rows and, for a
 * full list, removes the gateway's devices that are missing from it. onDeviceData and onDeviceDown
 * update state and, for an alarming device or one that went offline, write a message row through
 * saveMessage. IR keys, RSSI values and scene bindings are stored whole per device, each replacing
 * what was there.
 */
package cc.talletro.smarthome.hd.callback;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.databases.entitys.Device;
import cc.talletro.smarthome.hd.event.AlarmEvent;
import cc.talletro.smarthome.hd.event.DevRefreshEvent;
import cc.talletro.smarthome.hd.event.DeviceAllIREvent;
import cc.talletro.smarthome.hd.event.DeviceBindSceneEvent;
import cc.talletro.smarthome.hd.event.DeviceEvent;
import cc.talletro.smarthome.hd.event.DeviceIrRefreshEvent;
import cc.talletro.smarthome.hd.event.DeviceRssiEvent;
import cc.talletro.smarthome.hd.event.MessageEvent;
import cc.talletro.smarthome.hd.tools.SendMessage;

import com.yuantuo.customview.ui.CustomToast;
import com.yuantuo.customview.util.StaticContent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device side of the gateway's answers: the devices go to DeviceCache and table T_DEVICE,
 * alarms and offline messages to T_MSG, IR keys to T_DEVICE_IR, RSSI and bindings to the
 * application's maps; each is announced on the event bus.
 */
public class DeviceCallBack {
	private final MainApplication mApp;
	private final DeviceCache mDeviceCache;
	/**
	 * The process-wide default bus, so any subscriber in the app receives these events.
	 */
	private final EventBus mEventBus = EventBus.getDefault();

	public DeviceCallBack(MainApplication app) {
		mApp = app;
		mDeviceCache = DeviceCache.getInstance(app);
	}

	/**
	 * Asked for on every call; SQLiteOpenHelper hands back the same database once it is open.
	 */
	private SQLiteDatabase db() {
		return mApp.mDataBaseHelper.getWritableDatabase();
	}

	/** isList: the gateway's whole list, so devices missing from it are gone */
	public void onDeviceUp(String gwID, List<DeviceInfo> devices, boolean isList) {
		SQLiteDatabase db = db();
		// IDs seen in this message; after the loop they show which cached devices a full list left
		// out.
		Set<String> up = new HashSet<String>();
		if (isList) {
			// Drops StaticContent's entry under "11" plus the gateway ID before the gateway's rows
			// are rebuilt.
			StaticContent.getInstance().remove("11" + gwID);
			// A full list first deletes every row of this gateway, so rows of devices not in it do
			// not survive in the table.
			db.delete(Device.TABLE_DEVICE, Device.GW_ID + "=?", new String[] { gwID });
		}
		for (DeviceInfo info : devices) {
			// Checked before the cache learns the device, so it separates new devices from
			// updates: only new ones post DeviceEvent "1".
			boolean known = mDeviceCache.getDeviceByID(mApp, gwID, info.getDevID()) != null;
			mDeviceCache.onDeviceUp(info);
			up.add(info.getDevID());
			// getDevEPInfo must not be null; each device gives one row keyed by gateway, device
			// and endpoint.
			DeviceEPInfo ep = info.getDevEPInfo();
			ContentValues cv = new ContentValues();
			cv.put(Device.ID, info.getDevID());
			cv.put(Device.GW_ID, gwID);
			cv.put(Device.TYPE, info.getType());
			cv.put(Device.NAME, info.getName());
			cv.put(Device.ROOM_ID, info.getRoomID());
			cv.put(Device.CATEGORY, info.getCategory());
			cv.put(Device.EP, ep.getEp());
			cv.put(Device.EP_TYPE, ep.getEpType());
			cv.put(Device.EP_NAME, ep.getEpName());
			cv.put(Device.EP_DATA, ep.getEpData());
			cv.put(Device.EP_STATUS, ep.getEpStatus());
			// Online is stored as the text "1" or "0".
			cv.put(Device.ONLINE, info.isOnline() ? "1" : "0");
			// Delete then insert acts as an upsert on gateway, device and endpoint; after a
			// full-list delete it simply finds nothing.
			db.delete(Device.TABLE_DEVICE, Device.GW_ID + "=? AND " + Device.ID + "=? AND " + Device.EP + "=?",
					new String[] { gwID, info.getDevID(), ep.getEp() });
			db.insert(Device.TABLE_DEVICE, null, cv);
			if (!known)
				mEventBus.post(new DeviceEvent("1", info));
		}
		if (isList) {
			// Walks the cache, not the table, and for every device of this gateway whose ID was
			// not in the message, removes it and posts DeviceEvent "3".
			for (TalletroDevice device : mDeviceCache.getAllDevice()) {
				if (gwID.equals(device.getDeviceGwID()) && !up.contains(device.getDeviceID())) {
					mDeviceCache.onDeviceDestory(gwID, device.getDeviceID());
					mEventBus.post(new DeviceEvent("3", device.getDeviceInfo()));
				}
			}
		}
		// One refresh for the whole gateway, with a null device ID, after all changes.
		mEventBus.post(new DevRefreshEvent(gwID, null));
	}

	public void onDeviceData(String gwID, String devID, DeviceEPInfo epInfo) {
		ServiceCallback.isFromMe(SendMessage.KEY_DEV_DATA + gwID + devID, 0);
		// The cache is updated first; it returns null for a device it does not know, but the table
		// update below still runs.
		TalletroDevice device = mDeviceCache.onDeviceData(gwID, devID, epInfo);
		ContentValues cv = new ContentValues();
		cv.put(Device.EP_DATA, epInfo.getEpData());
		cv.put(Device.EP_STATUS, epInfo.getEpStatus());
		// Any data from a device marks its row online.
		cv.put(Device.ONLINE, "1");
		// Updates only that endpoint's row; no row is inserted if none exists.
		db().update(Device.TABLE_DEVICE, cv, Device.GW_ID + "=? AND " + Device.ID + "=? AND " + Device.EP + "=?",
				new String[] { gwID, devID, epInfo.getEp() });
		// Without a cached device, no events and no alarm message are posted.
		if (device == null)
			return;
		mEventBus.post(new DeviceEvent("2", device.getDeviceInfo()));
		mEventBus.post(new DevRefreshEvent(gwID, devID));
		// Judged after the cache has applied the new data; every alarming report writes a type "0"
		// message stamped with the current time in milliseconds.
		if (device instanceof Alarmable && ((Alarmable) device).isAlarming()) {
			String time = String.valueOf(System.currentTimeMillis());
			saveMessage(db(), gwID, devID, epInfo.getEp(), epInfo.getEpName(), epInfo.getEpType(), epInfo.getEpData(), time, "0");
			mEventBus.post(new AlarmEvent("0", gwID, devID));
			mEventBus.post(new MessageEvent("0"));
		}
	}

	/** the device went offline */
	public void onDeviceDown(String gwID, String devID) {
		// The table update below matches gateway and device only, so every endpoint row of the
		// device goes offline.
		mDeviceCache.setDeviceOnLineState(gwID, devID, false);
		ContentValues cv = new ContentValues();
		cv.put(Device.ONLINE, "0");
		db().update(Device.TABLE_DEVICE, cv, Device.GW_ID + "=? AND " + Device.ID + "=?", new String[] { gwID, devID });
		// Only devices still in the cache get a type "4" message and events.
		if (mDeviceCache.getDeviceByID(mApp, gwID, devID) != null) {
			saveMessage(db(), gwID, devID, null, null, null, null, String.valueOf(System.currentTimeMillis()), "4");
			mEventBus.post(new AlarmEvent("4", gwID, devID));
			mEventBus.post(new MessageEvent("4"));
		}
		mEventBus.post(new DevRefreshEvent(gwID, devID));
	}

	/** every device of the gateway goes offline (the connection is lost) */
	public void updateDeviceOfflineState(String gwID, boolean showErr) {
		// Only the cache changes here, with a null device ID; the online flags in T_DEVICE are
		// left as they were.
		mDeviceCache.setDeviceOnLineState(gwID, null, false);
		mEventBus.post(new DevRefreshEvent(gwID, null));
		if (showErr)
			CustomToast.showToast(mApp, mApp.getString(R.string.hint_devices_offline), Toast.LENGTH_SHORT, false);
	}

	/** a row of T_MSG; type as MessageEventEntity reads it */
	static void saveMessage(SQLiteDatabase db, String gwID, String devID, String ep, String epName,
			String epType, String epData, String time, String type) {
		// Example: time "1234" and device "D1" give "1234D1", so two messages of one device in the
		// same millisecond share an ID and the later one replaces the earlier.
		String id = time + devID;
		// Deleting first makes a repeated message replace its earlier row rather than add a second
		// one.
		db.delete("T_MSG", "T_MSG_DEV_GW_ID=? AND T_MSG_ID=?", new String[] { gwID, id });
		ContentValues cv = new ContentValues();
		cv.put("T_MSG_ID", id);
		cv.put("T_MSG_DEV_GW_ID", gwID);
		cv.put("T_MSG_DEV_ID", devID);
		cv.put("T_MSG_DEV_EP", ep);
		cv.put("T_MSG_DEV_EP_NAME", epName);
		cv.put("T_MSG_DEV_EP_TYPE", epType);
		cv.put("T_MSG_DEV_EP_DATA", epData);
		// time must be decimal digits; otherwise parseLong throws NumberFormatException.
		cv.put("T_MSG_TIME", Long.parseLong(time));
		// Every message row gets priority "1".
		cv.put("T_MSG_PRIORITY", "1");
		cv.put("T_MSG_TYPE", type);
		db.insert("T_MSG", null, cv);
	}

	/** the alarms kept by the gateway, each {devID, epType, time} */
	public void onAlarmData(String gwID, List<JSONObject> alarms) {
		SQLiteDatabase db = db();
		// Each alarm becomes a type "0" message; a single MessageEvent follows the whole batch,
		// even an empty one.
		for (JSONObject a : alarms) {
			saveMessage(db, gwID, a.optString("devID"), a.optString("ep", null), a.optString("epName", null),
					a.optString("epType"), a.optString("epData", null), a.optString("time"), "0");
		}
		mEventBus.post(new MessageEvent("0"));
	}

	/** the device's IR keys, replacing those stored */
	public void onDeviceIRData(String gwID, String devID, String status, List<DeviceIRInfo> keys) {
		// Read before the rows change, then passed on in DeviceAllIREvent.
		boolean isFromMe = ServiceCallback.isFromMe(SendMessage.KEY_DEV_IR + gwID + devID, 0);
		SQLiteDatabase db = db();
		// All keys of the device are deleted before the given ones are inserted, so an empty list
		// clears them.
		db.delete("T_DEVICE_IR", "T_IR_GW_ID=? AND T_IR_DEV_ID=?", new String[] { gwID, devID });
		for (DeviceIRInfo k : keys) {
			ContentValues cv = new ContentValues();
			cv.put("T_IR_GW_ID", gwID);
			cv.put("T_IR_DEV_ID", devID);
			cv.put("T_IR_EP", k.getEp());
			cv.put("T_IR_KEYSET", k.getKeyset());
			cv.put("T_IR_TYPE", k.getIRType());
			cv.put("T_IR_CODE", k.getCode());
			cv.put("T_IR_NAME", k.getName());
			cv.put("T_IR_STATUS", k.getStatus());
			db.insert("T_DEVICE_IR", null, cv);
		}
		mEventBus.post(new DeviceAllIREvent(status, gwID, devID, null, isFromMe));
		mEventBus.post(new DeviceIrRefreshEvent(gwID, devID));
	}

	public void onDeviceRssi(String gwID, String devID, int rssi) {
		// Keyed by gateway ID followed by device ID, so a later value replaces an earlier one;
		// DeviceRssiEvent carries no data, and listeners read the map.
		mApp.queryRssiInfoMap.put(gwID + devID, rssi);
		mEventBus.post(new DeviceRssiEvent());
	}

	/** ep to sceneID; the scenes are those of the application's scene map */
	public void onDeviceBindScene(String gwID, String devID, Map<String, String> epScenes) {
		Map<String, SceneInfo> bound = new HashMap<String, SceneInfo>();
		for (Map.Entry<String, String> e : epScenes.entrySet()) {
			// The scene map is keyed by gateway ID plus scene ID; an endpoint whose scene is not
			// in it is left out.
			SceneInfo scene = mApp.sceneInfoMap.get(gwID + e.getValue());
			if (scene != null)
				bound.put(e.getKey(), scene);
		}
		// Replaces the device's whole map, so endpoints missing from this message lose their
		// binding.
		mApp.bindSceneInfoMap.put(gwID + devID, bound);
		mEventBus.post(new DeviceBindSceneEvent(gwID, devID, false));
	}
}
