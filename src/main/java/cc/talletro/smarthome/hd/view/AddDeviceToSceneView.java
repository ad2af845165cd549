/*
 * A list row with a check box and the device's name and icon. setDeviceInfo binds it to one
 * endpoint and prepares its ON and OFF tasks. getONTaskInfo and getOFFTaskInfo hand those tasks
 * out with the entity's current scene. The check box reports its clicks to the adapter by
 * position, so setAdapter and setCurrentPos must be called when the row is bound.
 */
package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.smarthome.hd.adapter.AddDeviceToSceneAdapter;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.moduls.TaskContent;

/**
 * A device endpoint offered for a scene, with its check box. Checked, it brings its task pair:
 * ON (its open data, run with the scene) and OFF (its close data, disabled until set up).
 */
public class AddDeviceToSceneView extends LinearLayout {

	private final CheckBox mCheckBox;
	private final TextView mNameView;
	private AddDeviceToSceneAdapter mAdapter;
	private int mCurrentPos;
	/**
	 * Starts as an empty entity, so getTaskEntity never returns null before the first bind.
	 */
	private TaskEntity mTaskEntity = new TaskEntity();
	private TaskInfo mOnTaskInfo;
	private TaskInfo mOffTaskInfo;

	public AddDeviceToSceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mCheckBox = new CheckBox(context);
		// Not focusable, so the check box does not take focus from the row that holds it.
		mCheckBox.setFocusable(false);
		mCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// The adapter decides what a click selects; with no adapter set, the click is not
				// reported.
				if (mAdapter != null)
					mAdapter.onSelection(mCurrentPos);
			}
		});
		addView(mCheckBox);
		mNameView = new TextView(context);
		addView(mNameView);
	}

	public void setAdapter(AddDeviceToSceneAdapter adapter) {
		mAdapter = adapter;
	}

	public void setCurrentPos(int pos) {
		mCurrentPos = pos;
	}

	public void setDeviceInfo(DeviceInfo info) {
		// A fresh entity is made on each bind, so a reused row keeps no scene ID from the device
		// it showed before.
		TaskEntity entity = new TaskEntity();
		entity.gwID = info.getGwID();
		entity.devID = info.getDevID();
		entity.type = info.getType();
		entity.ep = info.getDevEPInfo().getEp();
		entity.epType = info.getDevEPInfo().getEpType();
		mTaskEntity = entity;
		// A device not in the cache falls back to the name in info, gets no icon, and gets null
		// task data.
		TalletroDevice device = DeviceCache.getInstance(getContext()).getDeviceByID(getContext(), entity.gwID,
				entity.devID);
		mNameView.setText(device != null ? device.getDeviceName() : info.getName());
		mNameView.setCompoundDrawablesWithIntrinsicBounds(device == null ? null : device.getDefaultStateSmallIcon(),
				null, null, null);
		mOnTaskInfo = AbstractTaskDetailsView.newTaskInfo(entity, TaskContent.CONTENT_OPEN,
				AbstractTaskDetailsView.getTaskData(device, true), TaskContent.AVAILABLE_ENABLE);
		mOffTaskInfo = AbstractTaskDetailsView.newTaskInfo(entity, TaskContent.CONTENT_CLOSE,
				AbstractTaskDetailsView.getTaskData(device, false), TaskContent.AVAILABLE_DISABLE);
	}

	public CheckBox getCheckBox() {
		return mCheckBox;
	}

	public TaskEntity getTaskEntity() {
		return mTaskEntity;
	}

	/** the scene is the entity's, which the adapter sets after this view is bound */
	public TaskInfo getONTaskInfo() {
		// The scene ID is copied at each call, so the task gets the scene that was set last.
		mOnTaskInfo.setSceneID(mTaskEntity.sceneID);
		return mOnTaskInfo;
	}

	public TaskInfo getOFFTaskInfo() {
		mOffTaskInfo.setSceneID(mTaskEntity.sceneID);
		return mOffTaskInfo;
	}
}
