/*
 * Sends task settings for one device in a scene through SendMessage.sendSetTaskMsg. Each message
 * is addressed by the TaskEntity's gateway, scene, device, type, endpoint and endpoint type.
 * Deleting asks for confirmation, then sends an empty JSON array. Modifying builds one JSON object
 * for the ON task and one for the OFF task and sends them as a two-element array.
 */
package cc.talletro.smarthome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;

import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.tools.JsonTool;
import cc.talletro.smarthome.hd.tools.SendMessage;

import com.yuantuo.customview.ui.CustomDialog;

public class SceneTaskManager {
	
	public static void deleteTaskInfo(final Context context, final TaskEntity entity) {
		new CustomDialog.Builder(context)
		.setTitle(R.string.hint_scene_del_title)
		.setMessage(R.string.hint_sure_del)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (entity != null) {
					// The empty array is the only difference from the modify message. A null
					// entity sends nothing.
					SendMessage.sendSetTaskMsg(
							context,
							entity.gwID,
							entity.sceneID,
							entity.devID,
							entity.type,
							entity.ep,
							entity.epType,
							new JSONArray()
							);
				}
			}
		}).setNegativeButton(android.R.string.cancel, null)
		.setAutoDismiss(true).create(true, false).show();
	}
	

	public static void modifyTaskInfo(
			boolean autoTask, 
			Context context,
			final TaskEntity entity,
			final TaskInfo taskON,
			final TaskInfo taskOFF,
			boolean addMode
			) {
		JSONArray dataArr=new JSONArray();
		JSONObject contentON = new JSONObject();
		JSONObject contentOFF = new JSONObject();
		String mode;
		// Mode "1" is used when adding and "2" otherwise. It is written into both objects.
		if (addMode) {
			mode = "1";
		} else {
			mode = "2";
		}
		// Default fields are written first, and the auto or timer fields are then added to the
		// same objects.
		JsonTool.makeTaskDefaultJSONObject(contentON,taskON,mode);
		JsonTool.makeTaskDefaultJSONObject(contentOFF,taskOFF,mode);
		
		if (autoTask) {
			JsonTool.makeAutoTaskJSONObject(contentON, taskON);
			JsonTool.makeAutoTaskJSONObject(contentOFF, taskOFF);
		} else {
			JsonTool.makeTimerTaskJSONObject(contentON, taskON);
			JsonTool.makeTimerTaskJSONObject(contentOFF, taskOFF);
		}
		// The order is fixed: the ON content goes at index 0 and the OFF content at index 1.
		dataArr.put(contentON);
		dataArr.put(contentOFF);
		SendMessage.sendSetTaskMsg(
				context,
				entity.gwID,
				entity.sceneID,
				entity.devID,
				entity.type,
				entity.ep,
				entity.epType,
				dataArr
				);
	}
	
	private SceneTaskManager() {
	}
}
