// Stand-in for the camera network SDK and the cameras it reaches (devices, not rebuilt): the
// stand-in cameras come from stubs/cameras.json (system property standin.cameras.data); the other
// camera stand-ins (com.tutk.IOTC, object.p2pipcam, com.talletro.siplibrary) find them here.
// Each frame is drawn from the camera's own state: its colour, name and frame count.
package com.yuantuo.netsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TKCamHelper {
	/** login results that are no handle */
	public static final int NO_CAMERA = -1, REFUSED = -2;

	private static JSONArray sCameras;
	private static final List<JSONObject> sLogins = new ArrayList<JSONObject>();

	private TKCamHelper() {
	}

	/** SDK start: the stand-in cameras are read again from the data file. */
	public static synchronized void init() {
		sCameras = null;
		sLogins.clear();
		cameras();
	}

	/** replaces the stand-in cameras (a test's own); null reads the data file again */
	public static synchronized void seed(String json) {
		try {
			sCameras = json == null ? null : new JSONObject(json).getJSONArray("cameras");
			sLogins.clear();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONArray cameras() {
		if (sCameras == null) {
			String path = System.getProperty("standin.cameras.data", "stubs/cameras.json");
			try (Scanner s = new Scanner(new File(path), "UTF-8")) {
				sCameras = new JSONObject(s.useDelimiter("\\A").next()).getJSONArray("cameras");
			} catch (Exception e) {
				sCameras = new JSONArray();
			}
		}
		return sCameras;
	}

	/** the stand-in cameras of one kind (ip, dvr, tutk, p2p, sip) */
	public static synchronized List<JSONObject> cameras(String kind) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = cameras();
		for (int i = 0; i < all.length(); i++) {
			JSONObject cam = all.optJSONObject(i);
			if (kind.equals(cam.optString("kind")))
				found.add(cam);
		}
		return found;
	}

	/** the first stand-in camera of this kind whose field has this value, or null */
	public static synchronized JSONObject find(String kind, String field, String value) {
		for (JSONObject cam : cameras(kind)) {
			if (value != null && value.equals(cam.optString(field, null)))
				return cam;
		}
		return null;
	}

	/** IP camera or DVR at host:port: a handle for getFrame, NO_CAMERA or REFUSED */
	public static synchronized int login(String host, int port, String user, String password) {
		JSONArray all = cameras();
		for (int i = 0; i < all.length(); i++) {
			JSONObject cam = all.optJSONObject(i);
			String kind = cam.optString("kind");
			if (("ip".equals(kind) || "dvr".equals(kind)) && cam.optString("host").equals(host)
					&& cam.optInt("port") == port) {
				if (!cam.optString("user").equals(user) || !cam.optString("password").equals(password))
					return REFUSED;
				sLogins.add(cam);
				return sLogins.size() - 1;
			}
		}
		return NO_CAMERA;
	}

	public static synchronized Bitmap getFrame(int handle) {
		JSONObject cam = handle >= 0 && handle < sLogins.size() ? sLogins.get(handle) : null;
		return cam == null ? null : drawFrame(cam);
	}

	public static synchronized void logout(int handle) {
		if (handle >= 0 && handle < sLogins.size())
			sLogins.set(handle, null);
	}

	/** the camera's next frame: its colour, with its name and frame number written on it */
	public static synchronized Bitmap drawFrame(JSONObject cam) {
		int n = cam.optInt("frames") + 1;
		try {
			cam.put("frames", n);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.parseColor(cam.optString("color", "#607D8B")));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(22);
		canvas.drawText(cam.optString("name"), 12, 36, paint);
		canvas.drawText("frame " + n, 12, 226, paint);
		return frame;
	}
}
