// Stand-in for the TUTK IOTC SDK's camera (a device, not rebuilt): the LAN search answers with the
// "tutk" stand-in cameras of com.yuantuo.netsdk.TKCamHelper; a connection by UID and password
// delivers that camera's frames.
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.yuantuo.netsdk.TKCamHelper;

import java.util.List;

import org.json.JSONObject;

public class Camera {
	private JSONObject mCam;
	private boolean mStarted;

	public static St_LanSearchResp[] SearchLAN() {
		List<JSONObject> cams = TKCamHelper.cameras("tutk");
		St_LanSearchResp[] results = new St_LanSearchResp[cams.size()];
		for (int i = 0; i < results.length; i++) {
			JSONObject cam = cams.get(i);
			results[i] = new St_LanSearchResp();
			results[i].UID = cam.optString("uid").getBytes();
			results[i].IP = cam.optString("ip").getBytes();
			results[i].port = cam.optInt("port");
		}
		return results;
	}

	/** false when no camera answers to this UID */
	public boolean connect(String uid) {
		mCam = TKCamHelper.find("tutk", "uid", uid);
		mStarted = false;
		return mCam != null;
	}

	/** false when not connected or the camera refuses the password */
	public boolean start(String password) {
		mStarted = mCam != null && mCam.optString("password").equals(password);
		return mStarted;
	}

	/** the camera's next frame, null while not started */
	public Bitmap getFrame() {
		return mStarted ? TKCamHelper.drawFrame(mCam) : null;
	}

	public void disconnect() {
		mStarted = false;
		mCam = null;
	}
}
