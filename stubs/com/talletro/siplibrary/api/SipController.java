// Stand-in for the SIP library and the cloud cameras it calls (devices, not rebuilt): a video call
// to name@server reaches the "sip" stand-in camera of com.yuantuo.netsdk.TKCamHelper whose "sip"
// field is that name; each call change is broadcast as CALL_CHANGED, and a confirmed call's
// renderer shows the camera's frame. Text messages are kept by the camera they reach.
package com.talletro.siplibrary.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;

import com.talletro.siplibrary.manager.SipCallSession;
import com.talletro.siplibrary.manager.SipProfile;
import com.yuantuo.netsdk.TKCamHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SipController {
	public static final String ACTION_CALL_CHANGED = "com.talletro.siplibrary.service.CALL_CHANGED";
	private static SipController sInstance;

	private boolean mLoaded, mStarted;
	private final List<SipCallSession> mCalls = new ArrayList<SipCallSession>();

	public static synchronized SipController getInstance() {
		if (sInstance == null)
			sInstance = new SipController();
		return sInstance;
	}

	public void loadSip(Context context) {
		mLoaded = true;
	}

	public void setTranslateMode(boolean translate) {
	}

	/** TLS files of the account; the stand-in keeps no certificates */
	public void setUserCalist(String caList, String cert, String privateKey) {
	}

	public void startSip(Context context) {
		mStarted = mLoaded;
	}

	/** null while the stack is not started or no stand-in camera holds this account */
	public SipProfile registerSipAccount(String username, String password, String server, String displayName) {
		return mStarted && TKCamHelper.find("sip", "uid", username) != null ? new SipProfile(username, server) : null;
	}

	/** Calls uri (name@server); the call is confirmed when a stand-in camera answers to the name. */
	public synchronized void makeCall(String uri, boolean video, SipProfile account, Context context) {
		JSONObject cam = account == null ? null : camera(uri);
		mCalls.add(new SipCallSession(mCalls.size() + 1, uri,
				cam != null ? SipCallSession.STATE_CONFIRMED : SipCallSession.STATE_DISCONNECTED));
		context.sendBroadcast(new Intent(ACTION_CALL_CHANGED));
	}

	public synchronized SipCallSession[] getCalls() {
		return mCalls.toArray(new SipCallSession[mCalls.size()]);
	}

	/** Shows the confirmed call's camera frame on the renderer. */
	public synchronized void setVideoAndroidRenderer(int callId, SurfaceView renderer) {
		for (SipCallSession call : mCalls) {
			if (call.getCallId() == callId && call.getCallState() == SipCallSession.STATE_CONFIRMED && renderer != null) {
				renderer.setBackground(new BitmapDrawable(renderer.getResources(),
						TKCamHelper.drawFrame(camera(call.getRemoteContact()))));
			}
		}
	}

	/** The message reaches the named camera's "messages" list; false when nobody answers. */
	public boolean sendMessage(String message, SipProfile account, String uri) {
		JSONObject cam = account == null ? null : camera(uri);
		if (cam == null)
			return false;
		synchronized (TKCamHelper.class) {
			try {
				if (!cam.has("messages"))
					cam.put("messages", new org.json.JSONArray());
				cam.getJSONArray("messages").put(message);
			} catch (JSONException e) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject camera(String uri) {
		int at = uri == null ? -1 : uri.indexOf('@');
		return TKCamHelper.find("sip", "sip", at < 0 ? uri : uri.substring(0, at));
	}
}
