/*
 * Base view for editing one scene task of a device. attachTaskEntity stores the device and entity,
 * then takes the given task or builds a new disabled one for the subclass's content. It then calls
 * onTaskAttached so the subclass can show the task. getDetailsTask calls readInput and returns the
 * same TaskInfo object, now holding the user's edits. The two static helpers are shared with
 * AddDeviceToSceneView to build tasks from a device's protocols.
 */
package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.controlable.OnOFFState;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.moduls.OnTaskAvailableDataReversalListener;
import cc.talletro.smarthome.hd.moduls.OnTaskLinkageDataReversalListener;
import cc.talletro.smarthome.hd.moduls.TaskContent;

/**
 * Edits one task of a device in a scene: the ON task (content "2") or the OFF task ("3"). A
 * device with no such task yet gets a new one, disabled.
 */
public abstract class AbstractTaskDetailsView extends LinearLayout {

	protected TalletroDevice mDevice;
	protected TaskEntity mTaskEntity;
	protected TaskInfo mTaskInfo;
	protected OnTaskLinkageDataReversalListener mLinkageListener;
	protected OnTaskAvailableDataReversalListener mAvailableListener;

	public AbstractTaskDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** the data that switches the device on (or off): its open or close protocol */
	public static String getTaskData(TalletroDevice device, boolean on) {
		// OnOFFState is tested first, so a device that is both uses its open and close protocols.
		// A null device, or one that is neither, gives null data.
		if (device instanceof OnOFFState) {
			OnOFFState state = (OnOFFState) device;
			return on ? state.getOpenProtocol() : state.getCloseProtocol();
		}
		if (device instanceof Defenseable) {
			Defenseable defense = (Defenseable) device;
			return on ? defense.getDefenseSetupProtocol() : defense.getDefenseUnSetupProtocol();
		}
		return null;
	}

	/**
	 * Copies the entity's gateway, scene, device, type, endpoint and endpoint type into a new
	 * task. Only content, data and availability come from the caller.
	 */
	public static TaskInfo newTaskInfo(TaskEntity entity, String contentID, String epData, String available) {
		TaskInfo info = new TaskInfo();
		info.setGwID(entity.gwID);
		info.setSceneID(entity.sceneID);
		info.setDevID(entity.devID);
		info.setType(entity.type);
		info.setEp(entity.ep);
		info.setEpType(entity.epType);
		info.setContentID(contentID);
		info.setEpData(epData);
		info.setAvailable(available);
		return info;
	}

	public void attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
	}

	/** taskInfo null: a new, disabled task of the view's content */
	public void attachTaskEntity(TalletroDevice device, TaskEntity entity, TaskInfo taskInfo) {
		mDevice = device;
		mTaskEntity = entity;
		String contentID = getContentID();
		// The data is the open protocol only when the content is ON; any other content gets the
		// close protocol.
		mTaskInfo = taskInfo != null ? taskInfo : newTaskInfo(entity, contentID,
				getTaskData(device, TaskContent.CONTENT_OPEN.equals(contentID)), TaskContent.AVAILABLE_DISABLE);
		// onTaskAttached runs last, when mTaskInfo is already set.
		onTaskAttached();
	}

	public void setOnTaskLinkageDataReversalListener(OnTaskLinkageDataReversalListener listener) {
		mLinkageListener = listener;
	}

	public void setOnTaskAvailableDataReversalListener(OnTaskAvailableDataReversalListener listener) {
		mAvailableListener = listener;
	}

	/** the task as edited */
	public TaskInfo getDetailsTask() {
		// attachTaskEntity must have been called first, or mTaskInfo is still null.
		readInput();
		return mTaskInfo;
	}

	/** "2" (ON) or "3" (OFF) */
	protected abstract String getContentID();

	/** shows mTaskInfo */
	protected abstract void onTaskAttached();

	/** writes what the user entered into mTaskInfo */
	protected abstract void readInput();
}
