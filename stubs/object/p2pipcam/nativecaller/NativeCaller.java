// Stand-in for the P2P camera SDK's native calls (devices, not rebuilt): once initialised, a LAN
// search reports the "p2p" stand-in cameras of com.yuantuo.netsdk.TKCamHelper through
// BridgeService; a connection by UID, user and password delivers that camera's frames.
package object.p2pipcam.nativecaller;

import android.graphics.Bitmap;

import com.yuantuo.netsdk.TKCamHelper;

import java.util.HashMap;
import java.util.Map;

import object.p2pipcam.BridgeService;

import org.json.JSONObject;

public class NativeCaller {
	private static boolean sInit;
	private static final Map<String, JSONObject> sConnected = new HashMap<String, JSONObject>();

	public static synchronized void Init() {
		sInit = true;
	}

	public static synchronized void Free() {
		sInit = false;
		sConnected.clear();
	}

	public static void StartSearch() {
		if (!sInit)
			return;
		for (JSONObject cam : TKCamHelper.cameras("p2p")) {
			BridgeService.callBackSearchResultData(0, cam.optString("mac"), cam.optString("name"),
					cam.optString("uid"), cam.optString("ip"), cam.optInt("port"));
		}
	}

	public static void StopSearch() {
	}

	/** 0 connected, -1 no SDK or no such camera, -2 wrong user or password */
	public static synchronized int StartPPPP(String uid, String user, String pwd) {
		JSONObject cam = sInit ? TKCamHelper.find("p2p", "uid", uid) : null;
		if (cam == null)
			return -1;
		if (!cam.optString("user").equals(user) || !cam.optString("password").equals(pwd))
			return -2;
		sConnected.put(uid, cam);
		return 0;
	}

	public static synchronized void StopPPPP(String uid) {
		sConnected.remove(uid);
	}

	/** the connected camera's next frame, null when not connected */
	public static synchronized Bitmap GetFrame(String uid) {
		JSONObject cam = sConnected.get(uid);
		return cam == null ? null : TKCamHelper.drawFrame(cam);
	}
}
