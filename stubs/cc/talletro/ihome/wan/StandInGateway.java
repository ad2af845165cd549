// Stand-in for the home gateway and its server (a device that is not rebuilt): in-memory state
// seeded from stubs/gateway.json (system property standin.gateway.data), changed by each request
// that NetSDK hands in, answers computed from that state and the request.
package cc.talletro.ihome.wan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;

public final class StandInGateway {
	/** causes of a refused sign-in */
	public static final int CAUSE_WRONG_PWD = 11, CAUSE_NO_GATEWAY = 12;

	private static JSONObject sState;
	private static String sSignedIn;

	private StandInGateway() {
	}

	/** replaces the whole state (a test's own); null reads the data file again */
	public static synchronized void seed(String json) {
		try {
			sState = json == null ? null : new JSONObject(json);
			sSignedIn = null;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** the live state of one gateway, null when there is none; "online": false takes it down */
	public static synchronized JSONObject gateway(String gwID) {
		JSONArray gws = state().optJSONArray("gateways");
		for (int i = 0; gws != null && i < gws.length(); i++) {
			JSONObject gw = gws.optJSONObject(i);
			if (gwID != null && gwID.equals(gw.optString("gwID")))
				return gw;
		}
		return null;
	}

	private static JSONObject state() {
		if (sState == null) {
			String path = System.getProperty("standin.gateway.data", "stubs/gateway.json");
			try (Scanner s = new Scanner(new File(path), "UTF-8")) {
				sState = new JSONObject(s.useDelimiter("\\A").next());
			} catch (Exception e) {
				System.err.println("stand-in gateway: no data in " + path + " (" + e + ")");
				sState = new JSONObject();
			}
		}
		return sState;
	}

	/** the signed-in gateway, when it is gwID and up; requests for others go unanswered */
	private static JSONObject served(String gwID) {
		JSONObject gw = gwID != null && gwID.equals(sSignedIn) ? gateway(gwID) : null;
		return gw != null && gw.optBoolean("online", true) ? gw : null;
	}

	private static JSONArray list(JSONObject gw, String name) throws JSONException {
		JSONArray a = gw.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			gw.put(name, a);
		}
		return a;
	}

	static synchronized String signOut() {
		String gwID = sSignedIn;
		sSignedIn = null;
		return gwID;
	}

	static void signin(NetCallback cb, String clientID, String gwID, String gwPwd) throws JSONException {
		int cause;
		GatewayInfo info = new GatewayInfo();
		info.setGwID(gwID);
		List<cc.talletro.ihome.wan.json.JSONObject> social = new ArrayList<cc.talletro.ihome.wan.json.JSONObject>();
		synchronized (StandInGateway.class) {
			JSONObject gw = gateway(gwID);
			if (gw != null && !gw.optBoolean("online", true)) {
				return; // a gateway that is down does not answer
			} else if (gw == null) {
				cause = CAUSE_NO_GATEWAY;
			} else if (!gw.optString("gwPwd").equals(gwPwd)) {
				cause = CAUSE_WRONG_PWD;
			} else {
				cause = 0;
				sSignedIn = gwID;
				if (clientID != null)
					list(gw, "clients").put(clientID);
				info.setGwPwd(gwPwd);
				info.setGwIP(gw.optString("gwIP", null));
				info.setTime(String.valueOf(System.currentTimeMillis()));
				social = objects(gw.optJSONArray("social"));
			}
		}
		cb.ConnectGateway(cause, gwID, info);
		if (!social.isEmpty())
			cb.SocialData(gwID, social);
	}

	/** the gateway down, or its devices set "online": false since the last heartbeat */
	static void heart(NetCallback cb) throws JSONException {
		String down = null, gwID = sSignedIn;
		List<String> devsDown = new ArrayList<String>();
		synchronized (StandInGateway.class) {
			JSONObject gw = gateway(gwID);
			if (gw != null && !gw.optBoolean("online", true)) {
				down = gwID;
			} else if (gw != null) {
				JSONArray devs = list(gw, "devices");
				for (int i = 0; i < devs.length(); i++) {
					JSONObject d = devs.getJSONObject(i);
					if (!d.optBoolean("online", true) && !d.optBoolean("reported")) {
						d.put("reported", true);
						devsDown.add(d.optString("devID"));
					}
				}
			}
		}
		if (down != null)
			cb.GatewayDown(down);
		for (String devID : devsDown)
			cb.DeviceDown(gwID, devID);
	}

	static synchronized List<cc.talletro.ihome.wan.json.JSONObject> search() {
		List<cc.talletro.ihome.wan.json.JSONObject> found = new ArrayList<cc.talletro.ihome.wan.json.JSONObject>();
		JSONArray gws = state().optJSONArray("gateways");
		for (int i = 0; gws != null && i < gws.length(); i++) {
			JSONObject gw = gws.optJSONObject(i);
			if (gw.optString("gwIP").length() > 0) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("gwID", gw.optString("gwID"));
				m.put("gwIP", gw.optString("gwIP"));
				found.add(new cc.talletro.ihome.wan.json.JSONObject(m));
			}
		}
		return found;
	}

	private static List<cc.talletro.ihome.wan.json.JSONObject> objects(JSONArray a) throws JSONException {
		List<cc.talletro.ihome.wan.json.JSONObject> l = new ArrayList<cc.talletro.ihome.wan.json.JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(new cc.talletro.ihome.wan.json.JSONObject(a.getJSONObject(i).toString()));
		return l;
	}

	// ---------- devices ----------

	private static JSONObject device(JSONObject gw, String devID) throws JSONException {
		JSONArray devs = list(gw, "devices");
		for (int i = 0; i < devs.length(); i++) {
			if (devs.getJSONObject(i).optString("devID").equals(devID))
				return devs.getJSONObject(i);
		}
		return null;
	}

	private static JSONObject endpoint(JSONObject dev, String ep) throws JSONException {
		JSONArray eps = list(dev, "eps");
		for (int i = 0; i < eps.length(); i++) {
			if (ep == null || eps.getJSONObject(i).optString("ep").equals(ep))
				return eps.getJSONObject(i);
		}
		return null;
	}

	private static DeviceEPInfo epInfo(JSONObject e) {
		DeviceEPInfo info = new DeviceEPInfo();
		info.setEp(e.optString("ep"));
		info.setEpType(e.optString("epType"));
		info.setEpName(e.optString("epName"));
		info.setEpData(e.optString("epData"));
		info.setEpStatus(e.optString("epStatus", "1"));
		return info;
	}

	static void deviceList(NetCallback cb, String gwID) throws JSONException {
		List<DeviceInfo> infos = new ArrayList<DeviceInfo>();
		Map<String, Map<String, String>> binds = new HashMap<String, Map<String, String>>();
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			JSONArray devs = list(gw, "devices");
			for (int i = 0; i < devs.length(); i++) {
				JSONObject d = devs.getJSONObject(i);
				JSONArray eps = list(d, "eps");
				for (int j = 0; j < eps.length(); j++) {
					DeviceInfo info = new DeviceInfo();
					info.setGwID(gwID);
					info.setDevID(d.optString("devID"));
					info.setType(d.optString("type"));
					info.setName(d.optString("name"));
					info.setRoomID(d.optString("roomID", "-1"));
					info.setCategory(d.optString("category", null));
					info.setDevEPInfo(epInfo(eps.getJSONObject(j)));
					info.setOnline(d.optBoolean("online", true));
					infos.add(info);
				}
			}
			JSONArray bs = list(gw, "bindings");
			for (int i = 0; i < bs.length(); i++) {
				JSONObject b = bs.getJSONObject(i);
				Map<String, String> m = binds.get(b.optString("devID"));
				if (m == null)
					binds.put(b.optString("devID"), m = new HashMap<String, String>());
				m.put(b.optString("ep"), b.optString("sceneID"));
			}
		}
		cb.DeviceUp(gwID, infos, true);
		for (Map.Entry<String, Map<String, String>> e : binds.entrySet())
			cb.DeviceBindScene(gwID, e.getKey(), e.getValue());
	}

	private static final List<String> ARMING_TYPES = java.util.Arrays.asList("02", "03", "04", "07", "08", "09", "A5", "B0");

	/** applies a command to an endpoint as a device of its type does; null when the gateway has no such device */
	private static DeviceEPInfo setEpData(JSONObject gw, String devID, String ep, String cmd) throws JSONException {
		JSONObject dev = device(gw, devID);
		JSONObject e = dev == null ? null : endpoint(dev, ep);
		if (e == null)
			return null;
		String type = dev.optString("type");
		if (ARMING_TYPES.contains(type))
			e.put("epStatus", cmd); // a sensor's arming
		else if ("90".equals(type) && cmd.startsWith("3"))
			e.put("setting", cmd); // the light's colour time: kept, its state stays
		else if ("69".equals(type))
			e.put("epData", "1".equals(cmd) ? "11" : "2".equals(cmd) ? "10" : cmd); // the lock's unlock, lock
		else
			e.put("epData", cmd);
		return epInfo(e);
	}

	static void controlDevice(NetCallback cb, String gwID, String devID, String ep, String epType, String epData)
			throws JSONException {
		DeviceEPInfo info;
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			info = gw == null ? null : setEpData(gw, devID, ep, epData);
		}
		if (info != null)
			cb.DeviceData(gwID, devID, info);
	}

	/** a sensor of the signed-in gateway reports new data by itself (e.g. "1" when it trips) */
	public static void sensorData(final String devID, final String epData) {
		NetSDK.post(new NetSDK.Request() {
			public void run(NetCallback cb) throws JSONException {
				String gwID;
				DeviceEPInfo info;
				synchronized (StandInGateway.class) {
					gwID = sSignedIn;
					JSONObject gw = served(gwID);
					JSONObject dev = gw == null ? null : device(gw, devID);
					JSONObject e = dev == null ? null : endpoint(dev, null);
					if (e == null)
						return;
					info = epInfo(e.put("epData", epData));
				}
				cb.DeviceData(gwID, devID, info);
			}
		});
	}

	static void rssi(NetCallback cb, String gwID, String devID) throws JSONException {
		int rssi;
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			JSONObject dev = gw == null ? null : device(gw, devID);
			if (dev == null)
				return;
			rssi = dev.optInt("rssi", -1);
		}
		cb.DeviceRssi(gwID, devID, rssi);
	}

	/** mode "2" renames or moves a device, "3" deletes it; answers the new device list */
	static void setDevice(NetCallback cb, String gwID, String mode, String devID, String name, String roomID)
			throws JSONException {
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			JSONObject dev = gw == null ? null : device(gw, devID);
			if (dev == null)
				return;
			if ("3".equals(mode)) {
				JSONArray devs = list(gw, "devices");
				for (int i = devs.length() - 1; i >= 0; i--) {
					if (devs.getJSONObject(i) == dev)
						devs.remove(i);
				}
			} else {
				if (name != null)
					dev.put("name", name);
				if (roomID != null)
					dev.put("roomID", roomID);
			}
		}
		deviceList(cb, gwID);
	}

	/** the device blinks: counted in its state, nothing to answer */
	static synchronized void blink(String gwID, String devID, String ep) throws JSONException {
		JSONObject gw = served(gwID);
		JSONObject dev = gw == null ? null : device(gw, devID);
		if (dev != null)
			dev.put("blinks", dev.optInt("blinks") + 1);
	}

	// ---------- scenes and tasks ----------

	private static SceneInfo sceneInfo(String gwID, JSONObject s) {
		SceneInfo info = new SceneInfo();
		info.setGwID(gwID);
		info.setSceneID(s.optString("sceneID"));
		info.setName(s.optString("name"));
		info.setIcon(s.optString("icon"));
		info.setStatus(s.optString("status", "1"));
		return info;
	}

	private static TaskInfo taskInfo(String gwID, JSONObject t) {
		TaskInfo info = new TaskInfo();
		info.setGwID(gwID);
		info.setSceneID(t.optString("sceneID"));
		info.setDevID(t.optString("devID"));
		info.setType(t.optString("type"));
		info.setEp(t.optString("ep"));
		info.setEpType(t.optString("epType"));
		info.setEpData(t.optString("epData"));
		info.setContentID(t.optString("contentID"));
		info.setAvailable(t.optString("available", "1"));
		info.setSensorID(t.optString("sensorID", null));
		info.setSensorEp(t.optString("sensorEp", null));
		info.setSensorType(t.optString("sensorType", null));
		info.setSensorName(t.optString("sensorName", null));
		info.setSensorCond(t.optString("sensorCond", null));
		info.setSensorData(t.optString("sensorData", null));
		info.setDelay(t.optString("delay", null));
		info.setForward(t.optString("forward", null));
		info.setTime(t.optString("time", null));
		info.setWeekday(t.optString("weekday", null));
		return info;
	}

	/** tasks grouped by scene, device and endpoint: key sceneID/devID/ep */
	private static Map<String, List<TaskInfo>> tasks(String gwID, JSONObject gw, String onlyScene) throws JSONException {
		Map<String, List<TaskInfo>> m = new java.util.LinkedHashMap<String, List<TaskInfo>>();
		JSONArray ts = list(gw, "tasks");
		for (int i = 0; i < ts.length(); i++) {
			TaskInfo t = taskInfo(gwID, ts.getJSONObject(i));
			if (onlyScene != null && !onlyScene.equals(t.getSceneID()))
				continue;
			String key = t.getSceneID() + "/" + t.getDevID() + "/" + t.getEp();
			if (!m.containsKey(key))
				m.put(key, new ArrayList<TaskInfo>());
			m.get(key).add(t);
		}
		return m;
	}

	private static void answerTasks(NetCallback cb, String gwID, Map<String, List<TaskInfo>> tasks) {
		for (List<TaskInfo> l : tasks.values()) {
			TaskInfo t = l.get(0);
			cb.TaskData(gwID, t.getSceneID(), t.getDevID(), t.getEp(), l);
		}
	}

	static void sceneList(NetCallback cb, String gwID) throws JSONException {
		List<SceneInfo> scenes = new ArrayList<SceneInfo>();
		Map<String, List<TaskInfo>> tasks;
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			JSONArray ss = list(gw, "scenes");
			for (int i = 0; i < ss.length(); i++)
				scenes.add(sceneInfo(gwID, ss.getJSONObject(i)));
			tasks = tasks(gwID, gw, null);
		}
		cb.SceneData(gwID, null, scenes);
		answerTasks(cb, gwID, tasks);
	}

	static void setScene(NetCallback cb, String gwID, String action, String sceneID, String name, String icon,
			String status) throws JSONException {
		SceneInfo answer;
		Map<String, DeviceEPInfo> changed = new java.util.LinkedHashMap<String, DeviceEPInfo>();
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			JSONArray ss = list(gw, "scenes");
			JSONObject scene = null;
			int index = -1, maxID = 0;
			for (int i = 0; i < ss.length(); i++) {
				JSONObject s = ss.getJSONObject(i);
				maxID = Math.max(maxID, s.optInt("sceneID"));
				if (s.optString("sceneID").equals(sceneID)) {
					scene = s;
					index = i;
				}
			}
			if ("1".equals(action)) {
				scene = new JSONObject().put("sceneID", String.valueOf(maxID + 1)).put("status", "1");
				ss.put(scene);
			} else if (scene == null) {
				return;
			}
			if ("3".equals(action)) {
				ss.remove(index);
				JSONArray ts = list(gw, "tasks");
				for (int i = ts.length() - 1; i >= 0; i--) {
					if (sceneID.equals(ts.getJSONObject(i).optString("sceneID")))
						ts.remove(i);
				}
			} else if ("0".equals(action)) {
				scene.put("status", status);
				// running a scene applies its tasks that wait for no time and no sensor
				if ("2".equals(status)) {
					JSONArray ts = list(gw, "tasks");
					for (int i = 0; i < ts.length(); i++) {
						JSONObject t = ts.getJSONObject(i);
						if (sceneID.equals(t.optString("sceneID")) && !"0".equals(t.optString("available"))
								&& t.optString("time").isEmpty() && t.optString("sensorID").isEmpty()) {
							DeviceEPInfo ep = setEpData(gw, t.optString("devID"), t.optString("ep"), t.optString("epData"));
							if (ep != null)
								changed.put(t.optString("devID"), ep);
						}
					}
				}
			} else {
				if (name != null)
					scene.put("name", name);
				if (icon != null)
					scene.put("icon", icon);
				if (status != null)
					scene.put("status", status);
			}
			answer = sceneInfo(gwID, scene);
		}
		List<SceneInfo> l = new ArrayList<SceneInfo>();
		l.add(answer);
		cb.SceneData(gwID, action, l);
		for (Map.Entry<String, DeviceEPInfo> e : changed.entrySet())
			cb.DeviceData(gwID, e.getKey(), e.getValue());
	}

	static void setTasks(NetCallback cb, String gwID, String sceneID, String devID, String type, String ep,
			String epType, String json) throws JSONException {
		List<TaskInfo> answer = new ArrayList<TaskInfo>();
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			JSONArray ts = list(gw, "tasks");
			for (int i = ts.length() - 1; i >= 0; i--) {
				JSONObject t = ts.getJSONObject(i);
				if (sceneID.equals(t.optString("sceneID")) && devID.equals(t.optString("devID"))
						&& ep.equals(t.optString("ep")))
					ts.remove(i);
			}
			JSONArray data = new JSONArray(json);
			for (int i = 0; i < data.length(); i++) {
				JSONObject t = new JSONObject(data.getJSONObject(i).toString());
				t.put("sceneID", sceneID).put("devID", devID).put("type", type).put("ep", ep);
				if (!t.has("epType"))
					t.put("epType", epType);
				ts.put(t);
				answer.add(taskInfo(gwID, t));
			}
		}
		cb.TaskData(gwID, sceneID, devID, ep, answer);
	}

	static void timingScenes(NetCallback cb, String gwID) throws JSONException {
		List<cc.talletro.ihome.wan.json.JSONObject> groups;
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			groups = objects(list(gw, "timers"));
		}
		cb.TimingSceneData(gwID, groups);
	}

	static void setTimingScene(NetCallback cb, String gwID, String json) throws JSONException {
		List<cc.talletro.ihome.wan.json.JSONObject> groups;
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			JSONArray ts = list(gw, "timers");
			JSONObject group = new JSONObject(json);
			int index = -1, maxID = 0;
			for (int i = 0; i < ts.length(); i++) {
				maxID = Math.max(maxID, ts.getJSONObject(i).optInt("groupID"));
				if (ts.getJSONObject(i).optString("groupID").equals(group.optString("groupID", null)))
					index = i;
			}
			if (!group.has("groupID"))
				group.put("groupID", String.valueOf(maxID + 1));
			// a group left without timers is dropped
			if (group.getJSONArray("scenes").length() == 0) {
				if (index >= 0)
					ts.remove(index);
			} else if (index >= 0)
				ts.put(index, group);
			else
				ts.put(group);
			groups = objects(ts);
		}
		cb.TimingSceneData(gwID, groups);
	}

	static void setBindings(NetCallback cb, String gwID, String devID, String json) throws JSONException {
		Map<String, String> epScenes = new HashMap<String, String>();
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null || device(gw, devID) == null)
				return;
			JSONArray bs = list(gw, "bindings");
			for (int i = bs.length() - 1; i >= 0; i--) {
				if (devID.equals(bs.getJSONObject(i).optString("devID")))
					bs.remove(i);
			}
			JSONArray data = new JSONArray(json);
			for (int i = 0; i < data.length(); i++) {
				JSONObject b = new JSONObject(data.getJSONObject(i).toString()).put("devID", devID);
				if (b.has("sceneID"))
					epScenes.put(b.optString("ep"), b.optString("sceneID"));
				if (b.has("sceneID") || b.has("bindDevID"))
					bs.put(b);
			}
		}
		cb.DeviceBindScene(gwID, devID, epScenes);
	}

	static void alarms(NetCallback cb, String gwID, String devID, String since) throws JSONException {
		List<cc.talletro.ihome.wan.json.JSONObject> alarms = new ArrayList<cc.talletro.ihome.wan.json.JSONObject>();
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			for (cc.talletro.ihome.wan.json.JSONObject a : objects(list(gw, "alarms"))) {
				if ((devID == null || devID.equals(a.optString("devID")))
						&& (since == null || a.optLong("time") > Long.parseLong(since)))
					alarms.add(a);
			}
		}
		cb.AlarmData(gwID, alarms);
	}

	// ---------- infrared and gateway settings ----------

	static void setIR(NetCallback cb, String gwID, String status, String devID, String ep, String padID,
			String json) throws JSONException {
		List<DeviceIRInfo> keys = new ArrayList<DeviceIRInfo>();
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null || device(gw, devID) == null)
				return;
			JSONArray ir = list(gw, "ir");
			JSONArray data = new JSONArray(json);
			for (int i = 0; i < data.length(); i++) {
				JSONObject k = new JSONObject(data.getJSONObject(i).toString());
				k.put("devID", devID).put("ep", ep);
				if (padID != null && !k.has("keyset"))
					k.put("keyset", padID);
				for (int j = ir.length() - 1; j >= 0; j--) {
					JSONObject o = ir.getJSONObject(j);
					if (devID.equals(o.optString("devID")) && k.optString("keyset").equals(o.optString("keyset"))
							&& k.optString("code").equals(o.optString("code")))
						ir.remove(j);
				}
				ir.put(k);
			}
			for (int i = 0; i < ir.length(); i++) {
				JSONObject o = ir.getJSONObject(i);
				if (!devID.equals(o.optString("devID")))
					continue;
				DeviceIRInfo k = new DeviceIRInfo();
				k.setGwID(gwID);
				k.setDevID(devID);
				k.setEp(o.optString("ep"));
				k.setKeyset(o.optString("keyset"));
				k.setIRType(o.optString("irType"));
				k.setCode(o.optString("code"));
				k.setName(o.optString("name"));
				k.setStatus(o.optString("status"));
				keys.add(k);
			}
		}
		cb.DeviceIRData(gwID, devID, status, keys);
	}

	static void changePwd(NetCallback cb, String gwID, String oldPwd, String newPwd) throws JSONException {
		int cause;
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			cause = gw.optString("gwPwd").equals(oldPwd) && newPwd != null && !newPwd.isEmpty() ? 0 : CAUSE_WRONG_PWD;
			if (cause == 0)
				gw.put("gwPwd", newPwd);
		}
		cb.GatewayData(cause, gwID);
	}

	/** a social message published from the app: kept by the gateway and handed back */
	static void social(NetCallback cb, String gwID, String from, String text) throws JSONException {
		JSONObject m = new JSONObject().put("time", String.valueOf(System.currentTimeMillis())).put("from", from)
				.put("text", text);
		synchronized (StandInGateway.class) {
			JSONObject gw = served(gwID);
			if (gw == null)
				return;
			list(gw, "social").put(m);
		}
		List<cc.talletro.ihome.wan.json.JSONObject> one = new ArrayList<cc.talletro.ihome.wan.json.JSONObject>();
		one.add(new cc.talletro.ihome.wan.json.JSONObject(m.toString()));
		cb.SocialData(gwID, one);
	}
}
