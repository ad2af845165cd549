/*
 * Sends a device's IR entries to its gateway in two stages, using the stored context and device
 * for the gateway ID, device ID and endpoint. The first message carries status "3" and no payload.
 * The entries then follow with status "4" as JSON arrays. A list of more than ten entries goes out
 * in chunks of at most ten, with a pause after each chunk.
 */
package cc.talletro.smarthome.hd.utils;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.tools.SendMessage;

import java.util.ArrayList;
import java.util.List;

public class IRJasonObjectUtil {

	private final Context mContext;
	private final TalletroDevice mDevice;
	private static final int MAX_SEGMENT_LENGTH = 10;

	public IRJasonObjectUtil(Context context, TalletroDevice device) {
		this.mContext = context;
		this.mDevice = device;
	}

	public void saveIrInfoBath(List<JSONObject> bathObjects, String padID) {
		// Null or empty input becomes an empty list, so an empty array is still sent with status
		// "4" after the "3" message.
		if (bathObjects == null || bathObjects.isEmpty()) bathObjects = Lists.newArrayList();
		int size = bathObjects.size();
		SendMessage.sendSetDevIRMsg(mContext, mDevice.getDeviceGwID(), "3", mDevice.getDeviceID(),
				mDevice.getDefaultEndPoint(), padID, null);
		String studyStatus = "4";
		if (size > MAX_SEGMENT_LENGTH) {
			int start = 0, end = 0;
			List<List<JSONObject>> segmentsList = new ArrayList<List<JSONObject>>();
			do {
				start = end;
				// Each chunk ends ten past the previous end unless fewer than ten remain. For
				// example, 23 entries give chunks 0–10, 10–20 and 20–23, and 20 entries give 0–10
				// and 10–20 with no empty tail. The chunks are subList views of the input list.
				end = size - end < MAX_SEGMENT_LENGTH ? size : end + MAX_SEGMENT_LENGTH;
				segmentsList.add(bathObjects.subList(start, end));
			} while (end != size);
			for (List<JSONObject> listObjects : segmentsList) {
				JSONArray jarray = new JSONArray(listObjects);
				// 向网关写入数据
				SendMessage.sendSetDevIRMsg(mContext, mDevice.getDeviceGwID(), studyStatus, mDevice.getDeviceID(),
						mDevice.getDefaultEndPoint(), padID, jarray);
				try {
					// Waits 200 ms after each chunk, including the last one. An interrupt only
					// ends the current wait early, and the loop goes on.
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
		} else {
			// 向网关写入数据
			SendMessage.sendSetDevIRMsg(mContext, mDevice.getDeviceGwID(), studyStatus, mDevice.getDeviceID(),
					mDevice.getDefaultEndPoint(), padID, new JSONArray(bathObjects));
		}

	}

}
