package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.event.TaskValueChangeEvent;
import cc.talletro.smarthome.hd.moduls.OnTaskAvailableDataReversalListener;
import cc.talletro.smarthome.hd.moduls.OnTaskLinkageDataReversalListener;
import cc.talletro.smarthome.hd.moduls.TaskContent;
import cc.talletro.smarthome.hd.moduls.TaskLinkageMode;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * An auto task: enabled or not, the sensor it waits for (none: it runs with the scene) and a
 * delay in seconds. The view with id task_auto_content_on edits the ON task, any other the OFF
 * task. It mirrors the other view: a sensor chosen here is set there with the opposite sensor
 * data, and a plain task enabled here disables the other's plain task.
 */
public class TaskAutoDetailsView extends AbstractTaskDetailsView implements OnTaskLinkageDataReversalListener,
		OnTaskAvailableDataReversalListener {

	private final CheckBox mAvailableView;
	private final TaskDropChooseView mLinkageView;
	private final EditText mDelayView;
	private final List<TalletroDevice> mSensors = Lists.newArrayList();
	private boolean mShowing;

	public TaskAutoDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView title = new TextView(context);
		addView(title);
		mAvailableView = new CheckBox(context);
		mAvailableView.setText(R.string.task_available);
		addView(mAvailableView);
		mLinkageView = new TaskDropChooseView(context);
		mLinkageView.setDefaultValueShow(R.string.task_linkage_none);
		addView(mLinkageView);
		mDelayView = new EditText(context);
		mDelayView.setHint(R.string.task_delay);
		mDelayView.setInputType(InputType.TYPE_CLASS_NUMBER);
		addView(mDelayView);
		title.setText(TaskContent.CONTENT_OPEN.equals(getContentID()) ? R.string.task_content_on
				: R.string.task_content_off);
		mAvailableView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mShowing)
					return;
				mTaskInfo.setAvailable(isChecked ? TaskContent.AVAILABLE_ENABLE : TaskContent.AVAILABLE_DISABLE);
				if (isChecked && getTargetLinkageMode() == TaskLinkageMode.LINKAGE_TYPE_INVALID
						&& mAvailableListener != null
						&& mAvailableListener.getTargetLinkageMode() == TaskLinkageMode.LINKAGE_TYPE_INVALID)
					mAvailableListener.setAvailableDataResult(TaskContent.AVAILABLE_DISABLE);
				changed();
			}
		});
		mLinkageView.setOnDropItemSelectedListener(new TaskDropChooseView.OnDropItemSelectedListener() {
			@Override
			public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
				TalletroDevice sensor = pos == 0 ? null : mSensors.get(pos - 1);
				String data = sensorData(sensor, TaskContent.CONTENT_OPEN.equals(getContentID()));
				setLinkage(sensor, data);
				if (mLinkageListener != null)
					mLinkageListener.onLinkageDataReversal(sensor, linkageMode(sensor), mTaskInfo);
				changed();
			}
		});
	}

	@Override
	protected String getContentID() {
		return getId() == R.id.task_auto_content_on ? TaskContent.CONTENT_OPEN : TaskContent.CONTENT_CLOSE;
	}

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		super.attachTalletroDevice(device);
		mSensors.clear();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.common_task_drop_item);
		adapter.add(getContext().getString(R.string.task_linkage_none));
		if (device != null) {
			for (TalletroDevice d : DeviceCache.getInstance(getContext()).getAllDevice()) {
				if (d != device && device.getDeviceGwID().equals(d.getDeviceGwID())
						&& (DeviceUtil.isDeviceAlarmable(d) || DeviceUtil.isDeviceScanable(d))) {
					mSensors.add(d);
					adapter.add(d.getDeviceName());
				}
			}
		}
		mLinkageView.setAdapter(adapter);
	}

	@Override
	protected void onTaskAttached() {
		mShowing = true;
		mAvailableView.setChecked(TaskContent.AVAILABLE_ENABLE.equals(mTaskInfo.getAvailable()));
		TalletroDevice sensor = getCurrentLinkageDevice();
		if (sensor != null)
			mLinkageView.setSelectedValueShow(sensor.getDeviceName());
		else
			mLinkageView.reset2DefaultValue();
		mDelayView.setText(mTaskInfo.getDelay());
		mShowing = false;
	}

	@Override
	protected void readInput() {
		String delay = mDelayView.getText().toString().trim();
		mTaskInfo.setDelay(delay.length() == 0 ? null : delay);
	}

	private void changed() {
		EventBus.getDefault().post(new TaskValueChangeEvent(true, true));
	}

	/** alarm sensors: "1" alarm, "0" none; the ON task waits for the alarm */
	private static String sensorData(TalletroDevice sensor, boolean on) {
		return sensor == null ? null : on ? "1" : "0";
	}

	private static int linkageMode(TalletroDevice sensor) {
		if (sensor == null)
			return TaskLinkageMode.LINKAGE_TYPE_INVALID;
		return DeviceUtil.isDeviceAlarmable(sensor) ? TaskLinkageMode.LINKAGE_TYPE_ALARM
				: TaskLinkageMode.LINKAGE_TYPE_SENSOR;
	}

	private void setLinkage(TalletroDevice sensor, String data) {
		mTaskInfo.setSensorID(sensor == null ? null : sensor.getDeviceID());
		mTaskInfo.setSensorEp(sensor == null ? null : sensor.getDefaultEndPoint());
		mTaskInfo.setSensorType(sensor == null ? null : sensor.getDeviceType());
		mTaskInfo.setSensorName(sensor == null ? null : sensor.getDeviceName());
		mTaskInfo.setSensorCond(sensor == null ? null : TaskContent.CONDITION_NONE);
		mTaskInfo.setSensorData(data);
		onTaskAttached();
	}

	@Override
	public TaskInfo getCurrentTaskInfo() {
		return mTaskInfo;
	}

	@Override
	public TalletroDevice getCurrentLinkageDevice() {
		String id = mTaskInfo == null ? null : mTaskInfo.getSensorID();
		return id == null || id.length() == 0 ? null
				: DeviceCache.getInstance(getContext()).getDeviceByID(getContext(), mTaskInfo.getGwID(), id);
	}

	/** the other view chose a sensor: the same one here, with the opposite data */
	@Override
	public TaskInfo onLinkageDataReversal(TalletroDevice linkageDevice, int linkageMode, TaskInfo taskInfo) {
		String data = taskInfo == null || taskInfo.getSensorData() == null ? null
				: "1".equals(taskInfo.getSensorData()) ? "0" : "1";
		setLinkage(linkageDevice, data);
		return mTaskInfo;
	}

	@Override
	public String getTargetAvailableState() {
		return mTaskInfo.getAvailable();
	}

	@Override
	public int getTargetLinkageMode() {
		return linkageMode(getCurrentLinkageDevice());
	}

	@Override
	public void setAvailableDataResult(String index) {
		mTaskInfo.setAvailable(index);
		onTaskAttached();
	}
}
