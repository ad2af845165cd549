/*
 * Builds the JSON objects for scene tasks and sends the endpoint bindings of a device to the
 * gateway of the signed-in account. The make methods write into a JSONObject the caller owns, so
 * one object can take the default task fields and then the auto or timer fields. Every field goes
 * through put, which leaves null values out. The two upload methods turn each entity into an {ep,
 * sceneID} or {ep, bindDevID} object with bindJSONObject and send the array through
 * SendMessage.sendSetBindSceneMsg.
 */
package cc.talletro.smarthome.hd.tools;

import android.content.Context;

import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.entity.BindCompoundModulEntity;
import cc.talletro.smarthome.hd.entity.BindSceneModulEntity;

import java.util.List;

/**
 * The JSON the gateway takes for tasks and for the bindings of a device's endpoints. Fields of
 * a task are named as TaskInfo's; a value that is not set is left out.
 */
public final class JsonTool {

	private JsonTool() {
	}

	/** mode "1" adds the task, "2" modifies it */
	public static void makeTaskDefaultJSONObject(JSONObject out, TaskInfo info, String mode) {
		put(out, "mode", mode);
		put(out, "contentID", info.getContentID());
		put(out, "epType", info.getEpType());
		put(out, "epData", info.getEpData());
		put(out, "available", info.getAvailable());
	}

	public static void makeAutoTaskJSONObject(JSONObject out, TaskInfo info) {
		put(out, "sensorID", info.getSensorID());
		put(out, "sensorEp", info.getSensorEp());
		put(out, "sensorType", info.getSensorType());
		put(out, "sensorName", info.getSensorName());
		put(out, "sensorCond", info.getSensorCond());
		put(out, "sensorData", info.getSensorData());
		put(out, "delay", info.getDelay());
		put(out, "forward", info.getForward());
	}

	public static void makeTimerTaskJSONObject(JSONObject out, TaskInfo info) {
		put(out, "time", info.getTime());
		put(out, "weekday", info.getWeekday());
	}

	/** each endpoint with the scene it starts; an endpoint without one is unbound */
	public static void uploadBindSceneList(Context context, List<BindSceneModulEntity> entities, String devID,
			String devType) {
		JSONArray data = new JSONArray();
		for (BindSceneModulEntity entity : entities) {
			data.put(bindJSONObject(entity.mEp, entity.mBindSceneInfo));
		}
		// The gateway is the current account's, so mCurrentInfo must be set before uploading.
		SendMessage.sendSetBindSceneMsg(context, AccountManager.getAccountManger().mCurrentInfo.getGwID(), devID,
				devType, data);
	}

	/** each endpoint with the scene it starts or the device it controls, or none */
	public static void uploadBindCompoundList(Context context, List<BindCompoundModulEntity> entities,
			String devID, String devType) {
		JSONArray data = new JSONArray();
		for (BindCompoundModulEntity entity : entities) {
			data.put(bindJSONObject(entity.mEp, entity.mObjectInfo));
		}
		SendMessage.sendSetBindSceneMsg(context, AccountManager.getAccountManger().mCurrentInfo.getGwID(), devID,
				devType, data);
	}

	private static JSONObject bindJSONObject(CharSequence ep, Object bound) {
		JSONObject json = new JSONObject();
		// String.valueOf turns a null ep into the text "null" rather than failing.
		put(json, "ep", String.valueOf(ep));
		// Any other bound object, null included, adds nothing and leaves {ep}, which unbinds the
		// endpoint.
		if (bound instanceof SceneInfo) {
			put(json, "sceneID", ((SceneInfo) bound).getSceneID());
		} else if (bound instanceof DeviceInfo) {
			put(json, "bindDevID", ((DeviceInfo) bound).getDevID());
		}
		return json;
	}

	private static void put(JSONObject out, String name, String value) {
		// Skipping null keeps unset TaskInfo fields out of the JSON altogether, instead of sending
		// them empty.
		if (value == null) {
			return;
		}
		try {
			out.put(name, value);
		} catch (JSONException e) {
			// The checked JSONException becomes unchecked, so the builders need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}
}
