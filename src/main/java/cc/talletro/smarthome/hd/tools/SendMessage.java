/*
 * Wraps each NetSDK gateway call. Commands whose answers must be recognised first call pending,
 * which records a key in StaticContent and may show a progress dialog under that same key. The key
 * is built from a KEY_ prefix and ids: KEY_DEV_DATA + "gw1" + "d5" gives "Dev Data: gw1d5", and
 * both the pending set and ProgressDialogManager find the request by it. pending always runs
 * before the NetSDK call, so the key exists before any answer can arrive.
 */
package cc.talletro.smarthome.hd.tools;

import android.app.Activity;
import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;

import com.yuantuo.customview.ui.CustomProgressDialog;
import com.yuantuo.customview.util.StaticContent;

/**
 * Every command the app sends to the gateway. A command that the answer must know as this app's
 * own leaves its key in StaticContent; the answer's handler removes it (isFromMe).
 */
public final class SendMessage {
	/** keys of pending requests, followed by the gateway id (and the device or scene id) */
	public static final String KEY_SCENE = "Scene: ", KEY_TASK = "Task: ", KEY_DEV_DATA = "Dev Data: ",
			KEY_DEV_IR = "Dev IR: ", KEY_GW_DATA = "Gw Data: ";
	/** a progress dialog closes itself after this long without an answer */
	private static final int TIMEOUT = 15 * 1000;

	private SendMessage() {
	}

	/** marks the request as this app's own and shows its progress dialog when asked to */
	private static void pending(Context context, String key, boolean showProgress,
			CustomProgressDialog.OnDialogDismissListener listener) {
		// The key is recorded even when no dialog is shown.
		StaticContent.getInstance().add(key);
		if (!showProgress)
			return;
		// A context that is not an activity, such as the application, falls back to the activity
		// MainApplication holds as current. If there is none, the request goes on without a
		// dialog.
		Activity activity = context instanceof Activity ? (Activity) context
				: MainApplication.getApplication().mCurrentActivity;
		if (activity != null) {
			// Using the request key as the dialog key lets whoever closes the request close its
			// dialog with dimissDialog(key, cause). The dialog gives up by itself after TIMEOUT,
			// 15000 ms.
			ProgressDialogManager.getDialogManager().showDialog(key, activity,
					activity.getString(R.string.hint_waiting), listener, TIMEOUT);
		}
	}

	/**
	 * Commands sent without pending go straight through, and their answers are not marked as this
	 * app's own.
	 */
	public static void sendRefreshDevListMsg(String gwID) {
		NetSDK.sendRefreshDevListMsg(gwID);
	}

	public static void sendControlDevMsg(Context context, String gwID, String devID, String ep, String epType,
			String epData, boolean showProgress, CustomProgressDialog.OnDialogDismissListener listener) {
		// There is one key per device on a gateway, so a second control of the same device shares
		// the first one's key and dialog.
		pending(context, KEY_DEV_DATA + gwID + devID, showProgress, listener);
		NetSDK.sendControlDevMsg(gwID, devID, ep, epType, epData);
	}

	/** refreshAll: one of the queries for every device of the list */
	public static void sendQueryDevRssiMsg(String gwID, String devID, boolean refreshAll) {
		NetSDK.sendQueryDevRssiMsg(gwID, devID);
	}

	public static void sendMakeDevBlinkMsg(Context context, TalletroDevice device) {
		NetSDK.sendMakeDevBlinkMsg(device.getDeviceGwID(), device.getDeviceID(), device.getDefaultEndPoint());
	}

	/** mode "2" edits the device's name and room (null: unchanged), "3" deletes the device */
	public static void sendSetDevMsg(Context context, String gwID, String mode, String devID, String name,
			String roomID) {
		NetSDK.sendSetDevMsg(gwID, mode, devID, name, roomID);
	}

	public static void sendGetSceneMsg(String gwID) {
		NetSDK.sendGetSceneMsg(gwID);
	}

	/** action: "0" switch, "1" add, "2" edit, "3" delete */
	public static void sendSetSceneMsg(Context context, String gwID, String action, String sceneID, String name,
			String icon, String status, boolean showProgress) {
		// The key holds only the gateway, so all scene commands to one gateway share a key and a
		// dialog.
		pending(context, KEY_SCENE + gwID, showProgress, null);
		NetSDK.sendSetSceneMsg(gwID, action, sceneID, name, icon, status);
	}

	/** the tasks of a device endpoint in a scene; an empty array deletes them */
	public static void sendSetTaskMsg(Context context, String gwID, String sceneID, String devID, String type,
			String ep, String epType, JSONArray data) {
		// Tasks are marked per scene and never show a progress dialog.
		pending(context, KEY_TASK + gwID + sceneID, false, null);
		NetSDK.sendSetTaskMsg(gwID, sceneID, devID, type, ep, epType, data);
	}

	public static void sendGetTimingSceneMsg(String gwID) {
		NetSDK.sendGetTimingSceneMsg(gwID);
	}

	/** one timer group as a whole {groupID, groupName, groupStatus, scenes}; no groupID: a new group */
	public static void sendSetTimingSceneMsg(Context context, String gwID, JSONObject group) {
		NetSDK.sendSetTimingSceneMsg(gwID, group);
	}

	/** what each endpoint of the device starts: {ep, sceneID} or {ep, bindDevID}; {ep} unbinds it */
	public static void sendSetBindSceneMsg(Context context, String gwID, String devID, String devType,
			JSONArray data) {
		NetSDK.sendSetBindSceneMsg(gwID, devID, devType, data);
	}

	/** the gateway's alarms of one device (devID null: all) since lastDate (epoch ms; null: all) */
	public static void sendGetDevAlarmNumMsg(Context context, String gwID, String devID, String lastDate) {
		NetSDK.sendGetDevAlarmNumMsg(gwID, devID, lastDate);
	}

	/** status "3" starts learning (data null), "4" saves the keys in data */
	public static void sendSetDevIRMsg(Context context, String gwID, String status, String devID, String ep,
			String padID, JSONArray data) {
		// IR requests are marked per device, without a dialog.
		pending(context, KEY_DEV_IR + gwID + devID, false, null);
		NetSDK.sendSetDevIRMsg(gwID, status, devID, ep, padID, data);
	}

	public static void sendChangeGwPwdMsg(Context context, String gwID, String oldPwd, String newPwd) {
		// The password change always shows a progress dialog, keyed by the gateway alone.
		pending(context, KEY_GW_DATA + gwID, true, null);
		NetSDK.sendChangeGwPwdMsg(gwID, oldPwd, newPwd);
	}

	/** publishes a social message; the gateway hands it back with the others */
	public static void sendSocialMsg(String gwID, String from, String text) {
		NetSDK.sendSocialMsg(gwID, from, text);
	}
}
