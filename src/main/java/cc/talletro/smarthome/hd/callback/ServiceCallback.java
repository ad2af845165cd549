/*
 * Routes every gateway SDK callback to the right place. Connection events go to CallBackGateway,
 * and device events go to the public DeviceCallBack. Scene, task, timer-group and social data are
 * written to the app's sceneInfoMap and SQLite tables, then announced on the default EventBus.
 * Most handlers delete the matching rows before inserting, so a repeated reply replaces stored
 * data instead of duplicating it. isFromMe links a reply to a request this app sent by its key.
 * The result marks the posted event as the app's own.
 */
package cc.talletro.smarthome.hd.callback;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.wan.NetCallback;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.databases.entitys.Scene;
import cc.talletro.smarthome.hd.databases.entitys.Task;
import cc.talletro.smarthome.hd.event.MessageEvent;
import cc.talletro.smarthome.hd.event.SceneEvent;
import cc.talletro.smarthome.hd.event.SocialEvent;
import cc.talletro.smarthome.hd.event.TimingSceneEvent;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;
import cc.talletro.smarthome.hd.tools.SendMessage;

import com.yuantuo.customview.util.StaticContent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The gateway SDK's callback: connection answers go to CallBackGateway, device answers to
 * mDeviceCallBack; scenes, tasks, timers and social messages are stored here (memory and
 * database) and announced on the event bus. Runs on the SDK's thread.
 */
public class ServiceCallback implements NetCallback {
	private final MainApplication mApp;
	private final CallBackGateway mCallBackGateway;
	/**
	 * Public, so other code can reach the device handler directly instead of going through the
	 * NetCallback methods.
	 */
	public final DeviceCallBack mDeviceCallBack;
	/**
	 * The shared default bus, so any subscriber in the app receives these events.
	 */
	private final EventBus mEventBus = EventBus.getDefault();

	public ServiceCallback(MainApplication app) {
		mApp = app;
		// The gateway handler is given this instance as well as the application.
		mCallBackGateway = new CallBackGateway(app, this);
		mDeviceCallBack = new DeviceCallBack(app);
	}

	/** whether the app runs in the background */
	public boolean isBackround() {
		// Read on every call, so it reflects the app's state at that moment.
		return mApp.isTaskRunBack;
	}

	/** removes the key of this app's pending request and closes its progress dialog */
	static boolean isFromMe(String key, int cause) {
		// The dialog call runs first and regardless of the result below; the boolean is whatever
		// StaticContent's remove reports for the key.
		ProgressDialogManager.getDialogManager().dimissDialog(key, cause);
		return StaticContent.getInstance().remove(key);
	}

	/**
	 * Every handler fetches the database through this once at its start and uses that handle
	 * throughout.
	 */
	private SQLiteDatabase db() {
		return mApp.mDataBaseHelper.getWritableDatabase();
	}

	// ---------- connection ----------

	@Override
	public void ConnectServer(int cause) {
		mCallBackGateway.ConnectServer(cause);
	}

	@Override
	public void ConnectGateway(int cause, String gwID, GatewayInfo info) {
		mCallBackGateway.ConnectGateway(cause, gwID, info);
	}

	@Override
	public void DisConnectGateway(int cause, String gwID) {
		mCallBackGateway.DisConnectGateway(cause, gwID);
	}

	@Override
	public void GatewayData(int cause, String gwID) {
		// The dialog keyed by KEY_GW_DATA plus the gateway id is closed here. Unlike isFromMe, no
		// pending key is removed.
		ProgressDialogManager.getDialogManager().dimissDialog(SendMessage.KEY_GW_DATA + gwID, cause);
		mCallBackGateway.GatewayData(cause, gwID);
	}

	@Override
	public void GatewayDown(String gwID) {
		mCallBackGateway.GatewayDown(gwID);
	}

	// ---------- devices ----------

	@Override
	public void DeviceUp(String gwID, List<DeviceInfo> devices, boolean isList) {
		mDeviceCallBack.onDeviceUp(gwID, devices, isList);
	}

	@Override
	public void DeviceData(String gwID, String devID, DeviceEPInfo epInfo) {
		mDeviceCallBack.onDeviceData(gwID, devID, epInfo);
	}

	@Override
	public void DeviceDown(String gwID, String devID) {
		mDeviceCallBack.onDeviceDown(gwID, devID);
	}

	@Override
	public void AlarmData(String gwID, List<JSONObject> alarms) {
		mDeviceCallBack.onAlarmData(gwID, alarms);
	}

	@Override
	public void DeviceIRData(String gwID, String devID, String status, List<DeviceIRInfo> keys) {
		mDeviceCallBack.onDeviceIRData(gwID, devID, status, keys);
	}

	@Override
	public void DeviceRssi(String gwID, String devID, int rssi) {
		mDeviceCallBack.onDeviceRssi(gwID, devID, rssi);
	}

	@Override
	public void DeviceBindScene(String gwID, String devID, Map<String, String> epScenes) {
		mDeviceCallBack.onDeviceBindScene(gwID, devID, epScenes);
	}

	// ---------- scenes, tasks, timers ----------

	/** action null: the gateway's whole list; else the request's action on the scenes given */
	@Override
	public void SceneData(String gwID, String action, List<SceneInfo> scenes) {
		SQLiteDatabase db = db();
		// Locks the map that other code may read. Iteration with removal and the puts below must
		// not interleave with other threads that lock the same map.
		synchronized (mApp.sceneInfoMap) {
			// A full list first drops every map entry whose key starts with gwID and all of that
			// gateway's rows, so scenes no longer on the gateway disappear.
			if (action == null) {
				for (Iterator<String> it = mApp.sceneInfoMap.keySet().iterator(); it.hasNext();) {
					if (it.next().startsWith(gwID))
						it.remove();
				}
				db.delete(Scene.TABLE_SCENE, Scene.GW_ID + "=?", new String[] { gwID });
			}
			for (SceneInfo info : scenes) {
				// The map key joins gateway and scene id, e.g. gateway "G1" with scene "5" gives
				// "G15".
				String key = gwID + info.getSceneID();
				// Deleting the row first makes the insert below a replace, so an added or changed
				// scene never leaves two rows.
				db.delete(Scene.TABLE_SCENE, Scene.GW_ID + "=? AND " + Scene.ID + "=?",
						new String[] { gwID, info.getSceneID() });
				// Action "3" removes the scene: its row is already deleted, the map entry goes,
				// and nothing is inserted.
				if ("3".equals(action)) {
					mApp.sceneInfoMap.remove(key);
					continue;
				}
				mApp.sceneInfoMap.put(key, info);
				ContentValues cv = new ContentValues();
				cv.put(Scene.GW_ID, gwID);
				cv.put(Scene.ID, info.getSceneID());
				cv.put(Scene.NAME, info.getName());
				cv.put(Scene.ICON, info.getIcon());
				cv.put(Scene.STATUS, info.getStatus());
				db.insert(Scene.TABLE_SCENE, null, cv);
			}
		}
		// Short-circuit: for a full list isFromMe is never called, so no pending key or dialog is
		// touched and the event is not marked as the app's own.
		boolean isFromMe = action != null && isFromMe(SendMessage.KEY_SCENE + gwID, 0);
		// A full list is posted with action "0", the same value the switch case below uses.
		mEventBus.post(new SceneEvent(action == null ? "0" : action, isFromMe));
		// On action "0" each scene gets a type "3" message stamped with the current time in
		// milliseconds. One MessageEvent follows after all of them.
		if ("0".equals(action)) {
			// a scene switched: its id stands as the device id
			for (SceneInfo info : scenes)
				DeviceCallBack.saveMessage(db, gwID, info.getSceneID(), null, null, null, null,
						String.valueOf(System.currentTimeMillis()), "3");
			mEventBus.post(new MessageEvent("3"));
		}
	}

	/** the tasks of one device endpoint in a scene, replacing those stored */
	@Override
	public void TaskData(String gwID, String sceneID, String devID, String ep, List<TaskInfo> tasks) {
		SQLiteDatabase db = db();
		// Matches one endpoint of one device in one scene. Both tables are cleared, so a task that
		// changed from timer to automatic does not stay in the old table.
		String where = Task.GW_ID + "=? AND " + Task.SCENE_ID + "=? AND " + Task.DEV_ID + "=? AND " + Task.DEV_EP + "=?";
		String[] args = { gwID, sceneID, devID, ep };
		db.delete(Task.Auto.TABLE_AUTO, where, args);
		db.delete(Task.Timer.TABLE_TIMER, where, args);
		for (TaskInfo t : tasks) {
			// A non-empty time makes a timer row, e.g. time "08:00" goes to the timer table with
			// TIME and WEEKDAY. Otherwise the row goes to the automatic table with the sensor
			// condition, delay and forward columns.
			boolean timer = !StringUtil.isNullOrEmpty(t.getTime());
			ContentValues cv = new ContentValues();
			cv.put(Task.GW_ID, gwID);
			cv.put(Task.SCENE_ID, sceneID);
			cv.put(Task.DEV_ID, devID);
			cv.put(Task.DEV_EP, ep);
			cv.put(Task.DEV_TYPE, t.getType());
			cv.put(Task.DEV_EP_TYPE, t.getEpType());
			cv.put(Task.DEV_EP_DATA, t.getEpData());
			cv.put(Task.CONTENT_ID, t.getContentID());
			cv.put(Task.AVAILABLE, t.getAvailable());
			if (timer) {
				cv.put(Task.Timer.TIME, t.getTime());
				cv.put(Task.Timer.WEEKDAY, t.getWeekday());
			} else {
				cv.put(Task.Auto.SENSOR_ID, t.getSensorID());
				cv.put(Task.Auto.SENSOR_EP, t.getSensorEp());
				cv.put(Task.Auto.SENSOR_TYPE, t.getSensorType());
				cv.put(Task.Auto.SENSOR_NAME, t.getSensorName());
				cv.put(Task.Auto.SENSOR_COND, t.getSensorCond());
				cv.put(Task.Auto.SENSOR_DATA, t.getSensorData());
				cv.put(Task.Auto.DELAY, t.getDelay());
				cv.put(Task.Auto.FORWARD, t.getForward());
			}
			db.insert(timer ? Task.Timer.TABLE_TIMER : Task.Auto.TABLE_AUTO, null, cv);
		}
		// The event is posted only when the reply matches a pending request for this gateway and
		// scene; other replies are stored silently.
		if (isFromMe(SendMessage.KEY_TASK + gwID + sceneID, 0))
			mEventBus.post(new SceneEvent("2", true));
	}

	/** the gateway's timer groups, replacing those stored */
	@Override
	public void TimingSceneData(String gwID, List<JSONObject> groups) {
		SQLiteDatabase db = db();
		// All of the gateway's timer rows are replaced by the list, so an empty list clears them.
		db.delete("T_TIMING_SCENE", "T_TIMING_GW_ID=?", new String[] { gwID });
		for (JSONObject g : groups) {
			JSONArray scenes = g.optJSONArray("scenes");
			// One row per scene inside a group, each repeating the group's id, name and status. A
			// group without a "scenes" array adds no row.
			for (int i = 0; scenes != null && i < scenes.length(); i++) {
				JSONObject s = scenes.optJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("T_TIMING_GW_ID", gwID);
				cv.put("T_TIMING_SCENE_ID", s.optString("sceneID"));
				cv.put("T_TIMING_TIME", s.optString("time"));
				cv.put("T_TIMING_WEEKDAY", s.optString("weekday"));
				cv.put("T_TIMING_GROUP_ID", g.optString("groupID"));
				cv.put("T_TIMING_GROUP_NAME", g.optString("groupName"));
				cv.put("T_TIMING_GROUP_STATUS", g.optString("groupStatus"));
				db.insert("T_TIMING_SCENE", null, cv);
			}
		}
		// Posted after every reply, with action "0" and not marked as the app's own.
		mEventBus.post(new TimingSceneEvent("0", false, null));
	}

	/** social messages, added to those stored */
	@Override
	public void SocialData(String gwID, List<JSONObject> messages) {
		SQLiteDatabase db = db();
		for (JSONObject m : messages) {
			// The row id joins time and sender, e.g. time "100" and sender "u1" give "100u1".
			// Deleting by it first keeps a resent message single.
			String id = m.optString("time") + m.optString("from");
			db.delete("T_SOCIAL", "T_SOCIAL_GW_ID=? AND T_SOCIAL_ID=?", new String[] { gwID, id });
			ContentValues cv = new ContentValues();
			cv.put("T_SOCIAL_GW_ID", gwID);
			cv.put("T_SOCIAL_ID", id);
			cv.put("T_SOCIAL_USER_NAME", m.optString("from"));
			cv.put("T_SOCIAL_DATA", m.optString("text"));
			cv.put("T_SOCIAL_TIME", m.optString("time"));
			db.insert("T_SOCIAL", null, cv);
		}
		// Posted once per call, even for an empty list.
		mEventBus.post(new SocialEvent("1"));
	}
}
