/*
 * Shows an edit dialog for one camera record. The camera's type picks the concrete subclass, and
 * the CameraInfo travels to it in the fragment arguments. The base builds the dialog around the
 * subclass's getCustomView and sends OK and Cancel to the subclass's onClick. onAttach must run
 * first, because it sets mCameraInfo and the shared linkage adapter that getCustomView and
 * initDropChooseLinkageDevice read. The load started in onActivityCreated later fills that adapter
 * with a leading cancel entry and each alarmable cached device.
 */
package cc.talletro.smarthome.hd.fragment.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.SimpleDeviceInfoListAdapter;
import cc.talletro.smarthome.hd.adapter.WLBaseAdapter;
import cc.talletro.smarthome.hd.camera.CameraInfo;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.view.TaskDropChooseView;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.List;

public abstract class AbstractMonitorEditFragment extends DialogFragment implements DialogInterface.OnClickListener {
	private static final String EXTRA_CAMERINFO = "EXTRA_CAM";
	private static final String TAG = AbstractMonitorEditFragment.class.getSimpleName();
	protected CameraInfo mCameraInfo;

	/**
	 * If a dialog under this tag is already showing, the call returns and nothing changes; one
	 * that is not showing is removed in the same transaction. Types 1, 4, 8 and any unlisted value
	 * give IpMonitorEditFragment; 11, 12 and 21 give CloudMonitorEditFragment; 13 gives
	 * CloudthreeMonitorEditFragment. For example, camType 21 opens CloudMonitorEditFragment and
	 * camType 5 opens IpMonitorEditFragment.
	 */
	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, CameraInfo cameraInfo) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return; /* if prev dialog exist already, ignore it */
			}
			ft.remove(df);
		}
		AbstractMonitorEditFragment fragment = null;
		Bundle bundle = new Bundle();// 参数
		switch (cameraInfo.camType) {
			case 1:
			case 4:
			case 8:
				fragment = new IpMonitorEditFragment();
				break;
			case 11:
			case 12:
			case 21:
				fragment = new CloudMonitorEditFragment();
				break;
			case 13:
				fragment = new CloudthreeMonitorEditFragment();
				break;
			default:
				fragment = new IpMonitorEditFragment();
				break;
		}
		bundle.putSerializable(EXTRA_CAMERINFO, cameraInfo);
		fragment.setArguments(bundle);// fragment携带数据
		// show(ft, TAG) adds the fragment and commits ft, so the caller must not commit the same
		// transaction again.
		ft.addToBackStack(TAG);
		fragment.show(ft, TAG);
	}

	private SimpleDeviceInfoListAdapter mLinkageAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		// With no arguments, the dialog edits a fresh CameraInfo of type 1 instead of reading a
		// missing extra.
		if (bundle == null) {
			mCameraInfo = new CameraInfo();
			mCameraInfo.camType = 1;
		} else {
			mCameraInfo = (CameraInfo) bundle.getSerializable(EXTRA_CAMERINFO);
		}
		// The adapter starts with no data and is filled only when AlarmDeviceLoaderTask finishes.
		mLinkageAdapter = new SimpleDeviceInfoListAdapter(getActivity(), null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.hint_edit);
		builder.setContentView(getCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		// Auto-dismiss is off so that a failed check in a subclass's onClick keeps the dialog
		// open; subclasses dismiss it themselves after saving.
		builder.setAutoDismiss(false);
		return builder.create(true, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts after onCreateDialog, so the drop-down built in getCustomView is already
		// bound to this adapter and shows the list when it arrives.
		new AlarmDeviceLoaderTask(mLinkageAdapter).execute();
	}

	/**
	 * The view's tag holds the selected device ID, which subclasses read on save. A device not
	 * found in the cache (of any gateway, as the list offers them all) falls back to the default
	 * label with no tag change.
	 */
	protected void initDropChooseLinkageDevice(TaskDropChooseView dropChooseView, String lastSetDeviceID) {
		dropChooseView.setDefaultValueShow(R.string.monitor_linkage_device);
		DeviceCache cache = DeviceCache.getInstance(getActivity());
		TalletroDevice device = null;
		// The loop keeps scanning after a match, so with duplicate IDs the last matching device
		// wins; a null lastSetDeviceID matches nothing and leaves the default label.
		for (TalletroDevice d : cache.getAllDevice())
			if (d.getDeviceID().equals(lastSetDeviceID))
				device = d;
		if (device != null) {
			dropChooseView.setSelectedValueShow(device.getDeviceName());
			dropChooseView.setTag(device.getDeviceID());
		} else {
			dropChooseView.reset2DefaultValue();
		}
		dropChooseView.setAdapter(mLinkageAdapter);
		// 设置下拉框选择项的监听
		dropChooseView.setOnDropItemSelectedListener(new TaskDropChooseView.OnDropItemSelectedListener() {

			@Override
			public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
				// Position 0 is the cancel entry, so picking it sets the tag to "-1", which is the
				// same value subclasses store when nothing was chosen.
				DeviceInfo choosedDeviceInfo = mLinkageAdapter.getItem(pos);
				String devID = choosedDeviceInfo.getDevID();
				String devName = choosedDeviceInfo.getName();
				dropView.setSelectedValueShow(devName);
				dropView.setTag(devID);
			}
		});
	}

	private class AlarmDeviceLoaderTask extends AsyncTask<Void, Void, List<DeviceInfo>> {

		private final WLBaseAdapter<DeviceInfo> mAdapter;
		// Taken on the main thread: the dialog may be dismissed or recreated before the load runs.
		private final DeviceCache mCache = DeviceCache.getInstance(getActivity());
		/**
		 * Resolved when the task is constructed on the main thread, so doInBackground needs no
		 * access to fragment resources.
		 */
		private final String mCancelName = getResources().getString(R.string.hint_cancel);

		public AlarmDeviceLoaderTask(WLBaseAdapter<DeviceInfo> adapter) {
			this.mAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the data first empties the drop-down while the new list is being built.
			mAdapter.swapData(null);
		}

		@Override
		protected List<DeviceInfo> doInBackground(Void... params) {
			List<DeviceInfo> deviceInfos = Lists.newArrayList();
			// Entry 0 is always the cancel item, with ID "-1" and the camera's gateway, so the
			// list is never empty. For example, three cached devices of which two are alarmable
			// give three entries.
			DeviceInfo cancelInfo = new DeviceInfo();
			cancelInfo.setGwID(mCameraInfo.gwId);
			cancelInfo.setDevID("-1");
			cancelInfo.setName(mCancelName);
			deviceInfos.add(cancelInfo);
			for (TalletroDevice device : mCache.getAllDevice()) {
				if (DeviceUtil.isDeviceAlarmable(device)) {
					deviceInfos.add(device.getDeviceInfo());
				}
			}
			return deviceInfos;
		}

		@Override
		protected void onPostExecute(List<DeviceInfo> result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the adapter's data is only swapped there.
			this.mAdapter.swapData(result);
		}

	}

	protected abstract View getCustomView();
}
