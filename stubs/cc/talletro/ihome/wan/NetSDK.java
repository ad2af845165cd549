// Replacement for the gateway SDK's entry point (the SDK can't be had): every request goes to the
// stand-in gateway (StandInGateway) and is answered through the callback on the SDK's own thread.
package cc.talletro.ihome.wan;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

public final class NetSDK {
	private static NetCallback sCallback;
	private static ExecutorService sWorker;
	// the last sign-in, for reconnect
	private static RegisterInfo sRegister;
	private static String sGwID, sGwPwd;

	private NetSDK() {
	}

	interface Request {
		void run(NetCallback callback) throws Exception;
	}

	/** runs a request on the SDK thread; dropped before init or after uninit */
	static synchronized void post(final Request request) {
		final NetCallback callback = sCallback;
		if (callback == null)
			return;
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					request.run(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static synchronized void init(NetCallback callback) {
		sCallback = callback;
		if (sWorker == null)
			sWorker = Executors.newSingleThreadExecutor();
		post(new Request() {
			public void run(NetCallback cb) {
				cb.ConnectServer(0);
			}
		});
	}

	public static synchronized boolean isValid() {
		return sCallback != null;
	}

	public static synchronized void uninit() {
		sCallback = null;
		if (sWorker != null)
			sWorker.shutdown();
		sWorker = null;
	}

	/** leaves the signed-in gateway */
	public static void disconnect() {
		final String gwID = StandInGateway.signOut();
		if (gwID != null) {
			post(new Request() {
				public void run(NetCallback cb) {
					cb.DisConnectGateway(0, gwID);
				}
			});
		}
	}

	/** connects the server again and signs in again with the last credentials */
	public static void reconnect() {
		post(new Request() {
			public void run(NetCallback cb) {
				cb.ConnectServer(0);
			}
		});
		if (sGwID != null)
			signin(sRegister, sGwID, sGwPwd);
	}

	/** answers GatewayDown when the signed-in gateway stopped answering, DeviceDown for its devices gone */
	public static void sendHeartMsg() {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.heart(cb);
			}
		});
	}

	/** signs in to a gateway; answered by ConnectGateway */
	public static void signin(RegisterInfo register, final String gwID, final String gwPwd) {
		sRegister = register;
		sGwID = gwID;
		sGwPwd = gwPwd;
		final String clientID = register == null ? null : register.getId();
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.signin(cb, clientID, gwID, gwPwd);
			}
		});
	}

	/** a gateway id is 12 letters or digits */
	public static boolean checkGwId(String gwID) {
		return gwID != null && gwID.matches("[0-9A-Za-z]{12}");
	}

	/** LAN search: blocking, each result {gwID, gwIP} */
	public static List<JSONObject> search() {
		return StandInGateway.search();
	}

	public static void sendRefreshDevListMsg(final String gwID) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.deviceList(cb, gwID);
			}
		});
	}

	public static void sendControlDevMsg(final String gwID, final String devID, final String ep,
			final String epType, final String epData) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.controlDevice(cb, gwID, devID, ep, epType, epData);
			}
		});
	}

	public static void sendQueryDevRssiMsg(final String gwID, final String devID) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.rssi(cb, gwID, devID);
			}
		});
	}

	public static void sendMakeDevBlinkMsg(final String gwID, final String devID, final String ep) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.blink(gwID, devID, ep);
			}
		});
	}

	public static void sendSetDevMsg(final String gwID, final String mode, final String devID, final String name,
			final String roomID) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.setDevice(cb, gwID, mode, devID, name, roomID);
			}
		});
	}

	public static void sendGetSceneMsg(final String gwID) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.sceneList(cb, gwID);
			}
		});
	}

	/** action: "0" switch, "1" add, "2" edit, "3" delete */
	public static void sendSetSceneMsg(final String gwID, final String action, final String sceneID,
			final String name, final String icon, final String status) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.setScene(cb, gwID, action, sceneID, name, icon, status);
			}
		});
	}

	/** replaces the tasks of a device endpoint in a scene; an empty array deletes them */
	public static void sendSetTaskMsg(final String gwID, final String sceneID, final String devID,
			final String type, final String ep, final String epType, final JSONArray data) {
		final String json = data == null ? "[]" : data.toString();
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.setTasks(cb, gwID, sceneID, devID, type, ep, epType, json);
			}
		});
	}

	public static void sendGetTimingSceneMsg(final String gwID) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.timingScenes(cb, gwID);
			}
		});
	}

	/** replaces the timer group of the same groupID, or adds it when it has none */
	public static void sendSetTimingSceneMsg(final String gwID, final JSONObject group) {
		final String json = group.toString();
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.setTimingScene(cb, gwID, json);
			}
		});
	}

	/** replaces the bindings of the device's endpoints */
	public static void sendSetBindSceneMsg(final String gwID, final String devID, final String devType,
			final JSONArray data) {
		final String json = data == null ? "[]" : data.toString();
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.setBindings(cb, gwID, devID, json);
			}
		});
	}

	/** the gateway's alarms, of one device or (devID null) all, after since (epoch ms; null: all) */
	public static void sendGetDevAlarmNumMsg(final String gwID, final String devID, final String since) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.alarms(cb, gwID, devID, since);
			}
		});
	}

	/** status "3" starts learning, "4" saves the keys in data */
	public static void sendSetDevIRMsg(final String gwID, final String status, final String devID,
			final String ep, final String padID, final JSONArray data) {
		final String json = data == null ? "[]" : data.toString();
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.setIR(cb, gwID, status, devID, ep, padID, json);
			}
		});
	}

	public static void sendChangeGwPwdMsg(final String gwID, final String oldPwd, final String newPwd) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.changePwd(cb, gwID, oldPwd, newPwd);
			}
		});
	}

	public static void sendSocialMsg(final String gwID, final String from, final String text) {
		post(new Request() {
			public void run(NetCallback cb) throws Exception {
				StandInGateway.social(cb, gwID, from, text);
			}
		});
	}
}
