/*
 * Fills each row of an event message list with a time, a caption and a detail line chosen by the
 * message's kind, and lets rows be deleted in editing mode. bindView uses the editing flag to swap
 * the delete icon with the time, then hands off to one init method per kind. Device kinds get
 * their names from DeviceCache, and scene kinds get theirs from the application's sceneInfoMap. A
 * delete click reaches onDeleteClick, which drops the row from the backing list only when the
 * entity reports that its delete succeeded.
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

public class EventAdapter extends EditableBaseAdapter<MessageEventEntity> {
	
	/**
	 * The shared device cache turns a gateway ID and a device ID into a display name.
	 */
	private final DeviceCache mCache;
	private final MainApplication mApplication;
	
	public EventAdapter(Context context, List<MessageEventEntity> data) {
		super(context, data);
	    mCache = DeviceCache.getInstance(context);
	    mApplication = MainApplication.getApplication();
	}
	
	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_event_msg, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, MessageEventEntity item) {
		ImageView iconX = (ImageView) view.findViewById(R.id.hidden_x);
		TextView eventView = (TextView) view.findViewById(R.id.textView1);
		TextView timeView = (TextView) view.findViewById(R.id.textView2);
		TextView formatView = (TextView) view.findViewById(R.id.format_data);
		TextView view1 = (TextView) view.findViewById(R.id.textView3);
		// In editing mode the delete icon takes the place of the time. INVISIBLE keeps each view's
		// space, so the row layout does not shift when the mode toggles.
		if(mIsEditingMode) {
			iconX.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.INVISIBLE);
		} else {
			iconX.setVisibility(View.INVISIBLE);
			timeView.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind because a recycled row may now show a different
		// item.
		iconX.setOnClickListener(setEditableClickListener(pos, item));
		// item.time is parsed as a decimal long, so a null or non-numeric value throws
		// NumberFormatException and the bind fails.
		timeView.setText(DateUtil.getTime(mContext, Long.parseLong(item.time)));
		// All five kind flags are read first, but the if/else chain below sets the priority in
		// this order. An item matching several kinds is shown as the first one matched, and an
		// item matching none gets empty text.
		boolean isMessageAlarm = item.isMessageAlarm();
		boolean isMessageOffline = item.isMessageOffline();
		boolean isMessageScene = item.isMessageScene();
		boolean isMessageSensor = item.isMessageSensor();
		boolean isMessageSNS = item.isMessageSNS();
		if(isMessageAlarm) {
			initAlarmMsg(eventView, formatView, item);
		} else if(isMessageOffline) {
			initOfflineMsg(eventView, formatView, item);
		} else if(isMessageScene) {
			initSceneMsg(eventView, formatView, item);
		} else if(isMessageSensor) {
			initSensorMsg(eventView, formatView, item);
		} else if(isMessageSNS) {
			initSNSMsg(eventView, formatView, item);
		} else {
			initDefaultMsg(eventView, formatView, item);
		}
	}
	
	private void initAlarmMsg(TextView tv1, TextView tv2, MessageEventEntity item) {
		// A device missing from the cache leaves the name blank instead of failing. The fixed
		// caption goes in the first view and the name in the second.
		TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
		String s = (device == null) ? "" : device.getDeviceName();
		tv1.setText(mResources.getString(R.string.hint_device_alarm_data));
		tv2.setText(s);
	}
	
	private void initOfflineMsg(TextView tv1, TextView tv2, MessageEventEntity item) {
		TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
		String s = (device == null) ? "" : device.getDeviceName();
		tv1.setText(mResources.getString(R.string.device_offline));
		tv2.setText(s);
	}
		
	private void initSceneMsg(TextView tv1, TextView tv2, MessageEventEntity item) {
		// Scenes are looked up under the key gwID + devID. epName wins when it is non-null, so the
		// scene name from the map, or blank, is used only when epName is null.
		SceneInfo sceneInfo = mApplication.sceneInfoMap.get(item.gwID + item.devID);
		String s = (sceneInfo == null) ? "" : sceneInfo.getName();
		tv1.setText(mResources.getString(R.string.hint_switch_scene));
		tv2.setText(item.epName != null ? item.epName : s);
	}	
	
	private void initSensorMsg(TextView tv1, TextView tv2, MessageEventEntity item) {
		// An empty epType marks a timed scene, shown like a scene switch but with the timing
		// caption. Any other epType shows the device name, with the raw epData as the detail.
		if (StringUtil.isNullOrEmpty(item.epType) || StringUtil.equals(item.epType, "")) {// 定时场景
			SceneInfo sceneInfo = mApplication.sceneInfoMap.get(item.gwID + item.devID);
			String s = (sceneInfo == null) ? "" : sceneInfo.getName();
			tv1.setText(mResources.getString(R.string.more_timing_scene));
			tv2.setText(item.epName != null ? item.epName : s);
		} else {// 非定时场景
			TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
			tv1.setText(device == null ? "" : device.getDeviceName());
			tv2.setText(item.epData);
		}
	}
		
	private void initSNSMsg(TextView tv1, TextView tv2, MessageEventEntity item) {
		// The dual-panel flag picks the form. Only the single-panel form trims epName:
		// "LivingRoom" becomes "Living", while names of six characters or fewer, null names and
		// empty names pass through unchanged.
		boolean dual = mResources.getBoolean(R.bool.use_dual_panel);
		if (dual) {
			tv1.setText(item.epName);
			tv2.setText(item.epData);
		} else {
			String aliasName = item.epName;
			if (!StringUtil.isNullOrEmpty(aliasName)) {
				if (aliasName.length() >= 6) {
					aliasName = aliasName.substring(0, 6);// keep the first 6 characters
				}
			}
			tv1.setText(aliasName);
			tv2.setText(item.epData);
		}
	}
	
	private void initDefaultMsg(TextView tv1, TextView tv2, MessageEventEntity item) {
		// Setting null clears text left by the previous item shown in this recycled row.
		tv1.setText(null);
		tv2.setText(null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, MessageEventEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(MessageEventEntity item) {
		// The list changes only after runDelete reports success. On failure the row stays and
		// nothing is redrawn.
		boolean success = item.runDelete(item);
		if(success) {
			getData().remove(item);
			notifyDataSetChanged();
		}
	}
}
