/*
 * Renders operation-style event rows in which one text line holds the whole message, built by
 * formatting string resources with the device or scene name, next to a time that the delete icon
 * replaces in editing mode. The dispatch by message kind, the DeviceCache and sceneInfoMap lookups
 * and the success-gated delete follow the same path as the two-line event list. Here, though, each
 * init method writes into a single TextView.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.entity.MessageEventEntity;
import cc.talletro.smarthome.hd.utils.DateUtil;

import java.util.List;

public class EventOperateAdapter extends EditableBaseAdapter<MessageEventEntity> {
	
	private final DeviceCache mCache;
	private final MainApplication mApplication;
	
	public EventOperateAdapter(Context context, List<MessageEventEntity> data) {
		super(context, data);
	    mCache = DeviceCache.getInstance(context);
	    mApplication = MainApplication.getApplication();
	}
	
	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_event_operate_msg, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, MessageEventEntity item) {
		ImageView iconX = (ImageView) view.findViewById(R.id.hidden_x);
		TextView eventView = (TextView) view.findViewById(R.id.textView1);
		TextView timeView = (TextView) view.findViewById(R.id.textView2);
		// Visibility is set on every bind, not in newView, because reused rows must follow the
		// current editing flag.
		if(mIsEditingMode) {
			iconX.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.INVISIBLE);
		} else {
			iconX.setVisibility(View.INVISIBLE);
			timeView.setVisibility(View.VISIBLE);
		}
		iconX.setOnClickListener(setEditableClickListener(pos, item));
		// A null or non-numeric item.time makes Long.parseLong throw NumberFormatException.
		timeView.setText(DateUtil.getTime(mContext, Long.parseLong(item.time)));
		boolean isMessageAlarm = item.isMessageAlarm();
		boolean isMessageOffline = item.isMessageOffline();
		boolean isMessageScene = item.isMessageScene();
		boolean isMessageSensor = item.isMessageSensor();
		boolean isMessageSNS = item.isMessageSNS();
		// The order of this chain is the priority when an item reports more than one kind.
		// Unmatched items get empty text.
		if(isMessageAlarm) {
			initAlarmMsg(eventView, item);
		} else if(isMessageOffline) {
			initOfflineMsg(eventView, item);
		} else if(isMessageScene) {
			initSceneMsg(eventView, item);
		} else if(isMessageSensor) {
			initSensorMsg(eventView, item);
		} else if(isMessageSNS) {
			initSNSMsg(eventView, item);
		} else {
			initDefaultMsg(eventView, item);
		}

	}
	
	private void initAlarmMsg(TextView tv, MessageEventEntity item) {
		TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
		String s = (device == null) ? "" : device.getDeviceName();
		// The device name, or blank if it is not cached, fills the format argument of the caption
		// resource. It appears only if the resource has a placeholder for it, since extra format
		// arguments are ignored.
		tv.setText(mResources.getString(R.string.hint_device_alarm_data, s));
	}
	
	private void initOfflineMsg(TextView tv, MessageEventEntity item) {
		TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
		String s = (device == null) ? "" : device.getDeviceName();
		tv.setText(mResources.getString(R.string.device_offline, s));
	}
		
	private void initSceneMsg(TextView tv, MessageEventEntity item) {
		SceneInfo sceneInfo = mApplication.sceneInfoMap.get(item.gwID + item.devID);
		String s = (sceneInfo == null) ? "" : sceneInfo.getName();
		// epName is preferred. The scene name from sceneInfoMap, or blank, is substituted only
		// when epName is null.
		tv.setText(mResources.getString(R.string.hint_switch_scene, item.epName != null ? item.epName : s));
	}	
	
	private void initSensorMsg(TextView tv, MessageEventEntity item) {
		// An empty epType means a timed scene, whose name goes into the timed-scene execution
		// text. Any other epType is treated as device data.
		if (StringUtil.isNullOrEmpty(item.epType) || StringUtil.equals(item.epType, "")) {// 定时场景
			SceneInfo sceneInfo = mApplication.sceneInfoMap.get(item.gwID + item.devID);
			String s = (sceneInfo == null) ? "" : sceneInfo.getName();
			tv.setText(mResources.getString(R.string.notification_timing_scene_exe_content_2, item.epName != null ? item.epName : s));
		} else {// 非定时场景
			TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
			String s = (device == null) ? "" : device.getDeviceName();
			// Non-timed sensor rows read "name: data". For example, a device named Door with
			// epData "open" gives "Door: open".
			String formatData = s + ": " + item.epData;
			tv.setText(formatData);
		}
	}
		
	private void initSNSMsg(TextView tv, MessageEventEntity item) {
		boolean dual = mResources.getBoolean(R.bool.use_dual_panel);
		if (dual) {
			tv.setText(item.epName + ": " + item.epData);
		} else {
			String aliasName = item.epName;
			if (!StringUtil.isNullOrEmpty(aliasName)) {
				// In single-panel mode names longer than six characters are cut, so "LivingRoom"
				// with data "on" shows "Living: on".
				if (aliasName.length() >= 6) {
					aliasName = aliasName.substring(0, 6);// keep the first 6 characters
				}
			}
			tv.setText(aliasName + ": " + item.epData);
		}
	}
	
	private void initDefaultMsg(TextView tv, MessageEventEntity item) {
		// Clears text left by the item this recycled row showed before.
		tv.setText(null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, MessageEventEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(MessageEventEntity item) {
		// The row is removed and the list redrawn only when runDelete succeeds.
		boolean success = item.runDelete(item);
		if(success) {
			getData().remove(item);
			notifyDataSetChanged();
		}
	}
}
