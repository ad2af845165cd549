/*
 * Edits a camera identified by UID and password, and saves it through MonitorManager when OK is
 * pressed with name, password and UID all filled. The form is prefilled from CameraInfo. The UID
 * can also come from a barcode scan returned to onActivityResult, or from a LAN search whose
 * MonitorSearchCallBack writes into the UID field. The NativeCaller library is initialised by a
 * Handler post from onCreate, and stopped and freed by a post from onDetach. Each step first
 * removes this instance's pending opposite runnable, so a detach before the init post runs skips
 * the init and only frees.
 */
package cc.talletro.smarthome.hd.fragment.monitor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.loader.MonitorSearchCallBack;
import cc.talletro.smarthome.hd.moduls.MonitorManager;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.utils.LogUtil;
import cc.talletro.smarthome.hd.view.TaskDropChooseView;

import com.google.zxing.library.integration.IntentIntegrator;
import com.google.zxing.library.integration.IntentIntegratorSupportV4;
import com.google.zxing.library.integration.IntentResult;
import com.yuantuo.customview.loader.SearchLoaderManager;

import java.util.List;

import object.p2pipcam.nativecaller.NativeCaller;

public class CloudMonitorEditFragment extends AbstractMonitorEditFragment {
	private EditText mMonitorNameEditText;
	private EditText mMonitorUIDEditText;
	private EditText mMonitorPwdEditText;
	private TaskDropChooseView mMonitorLinkageDeviceView;
	private String mCamName;
	private String mUid;
	private String mPassWord;
	private String mLinkageDevice;
	private MonitorSearchCallBack mMonitorSearchCallBack;
	private IntentIntegratorSupportV4 mScanBarcode;
	private SearchLoaderManager mSearchLoaderManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScanBarcode = new IntentIntegratorSupportV4(this);
		// targetApplications设置成自己所处的应用包名
		List<String> pkgs = Lists.newArrayList();
		pkgs.add(MainApplication.getApplication().getPackageName());
		mScanBarcode.setTargetApplications(pkgs);
		mSearchLoaderManager = SearchLoaderManager.getInstance();
		if (unInitCloudSDKRunnable != null) {
			// Init is posted rather than called, so it runs on a later main-loop turn after
			// onCreate returns.
			mHandler.removeCallbacks(unInitCloudSDKRunnable);
		}
		if (initCloudSDKRunnable != null) {
			mHandler.post(initCloudSDKRunnable);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (initCloudSDKRunnable != null) {
			mHandler.removeCallbacks(initCloudSDKRunnable);
		}
		if (unInitCloudSDKRunnable != null) {
			mHandler.post(unInitCloudSDKRunnable);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;

			case DialogInterface.BUTTON_POSITIVE:
				getValueFromView();
				if (whetherAllEditTextFilled()) {
					int camId = mCameraInfo.getCamId();
					// A camType or camId of -1 counts as a new camera and takes a fresh key from
					// MonitorManager.addMonitorKeyId. Otherwise the existing camId is passed, so
					// the save addresses the existing record.
					if (mCameraInfo.camType == -1 || mCameraInfo.camId == -1) {
						camId = MonitorManager.addMonitorKeyId();
					}

					// The gateway ID comes from the current account, not from mCameraInfo.gwId,
					// and the user name is fixed as "admin". mLinkageDevice is "-1" when no device
					// was picked.
					MonitorManager.insertOrUpdateMonitor(camId + "",AccountManager.getAccountManger().mCurrentInfo.getGwID(),
							mCamName, mCameraInfo.camType, mUid, "", -1, "admin", mPassWord, mLinkageDevice,
							true);
					// Reached only after a save; when validation fails, the dialog stays open with
					// an error on the first empty field.
					dialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected View getCustomView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.monitor_cloud_backview, null);
		mMonitorNameEditText = (EditText) view.findViewById(R.id.monitorNameEditText);
		mMonitorPwdEditText = (EditText) view.findViewById(R.id.monitorPwdEditText);
		mMonitorUIDEditText = (EditText) view.findViewById(R.id.monitorUIDEditText);
		mMonitorLinkageDeviceView = (TaskDropChooseView) view.findViewById(R.id.monitorLinkageDeviceView);
		// Called before the fields are filled, so the drop-down shows the saved bindDev name, or
		// the default label when that device is not cached.
		initDropChooseLinkageDevice(mMonitorLinkageDeviceView, mCameraInfo.bindDev);
		if (!StringUtil.isNullOrEmpty(mCameraInfo.getCamName()))
			mMonitorNameEditText.setText(mCameraInfo.getCamName());
		if (!StringUtil.isNullOrEmpty(mCameraInfo.getPassword()))
			mMonitorPwdEditText.setText(mCameraInfo.getPassword());
		if (!StringUtil.isNullOrEmpty(mCameraInfo.getUid()))
			mMonitorUIDEditText.setText(mCameraInfo.getUid());
		View scanBarcode = view.findViewById(R.id.cameraImageView);
		View searchLan = view.findViewById(R.id.searchImageView);
		scanBarcode.setOnClickListener(mOnClickListener);
		searchLan.setOnClickListener(mOnClickListener);
		// The callback gets the UID field so LAN search results can be written straight into it.
		mMonitorSearchCallBack = new MonitorSearchCallBack(MainApplication.getApplication(), mMonitorUIDEditText,
				mCameraInfo);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult returns null for results that did not come from the scanner, and
		// those go to the superclass. A cancelled scan gives null contents and leaves the UID
		// unchanged.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null) {
			String content = result.getContents();
			if (content != null) {
				mMonitorUIDEditText.setText(content);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getValueFromView() {
		mCamName = mMonitorNameEditText.getText().toString();
		mPassWord = mMonitorPwdEditText.getText().toString();
		mUid = mMonitorUIDEditText.getText().toString();
		// The tag holds the device ID chosen in the drop-down; a missing or empty tag is stored as
		// "-1".
		Object tag = mMonitorLinkageDeviceView.getTag();
		String linkageDeviceId = tag == null ? null : String.valueOf(tag);
		if (StringUtil.isNullOrEmpty(linkageDeviceId)) {
			linkageDeviceId = "-1";
		}
		mLinkageDevice = linkageDeviceId;

	}

	/**
	 * Reads the values set by getValueFromView, so that must run first. Checks run in the order
	 * name, password, UID, and only the first empty field is focused and marked. For example, an
	 * all-empty form flags only the name. Old errors are cleared first, so a field that has been
	 * filled stops showing one.
	 */
	private boolean whetherAllEditTextFilled() {
		boolean returnValue = true;
		EditText monitorNameEditText = mMonitorNameEditText;
		EditText monitorpwdEditText = mMonitorPwdEditText;
		EditText monitorUIDEditText = mMonitorUIDEditText;
		monitorNameEditText.setError(null);
		monitorpwdEditText.setError(null);
		monitorUIDEditText.setError(null);
		EditText viewToFocus = null;
		if (StringUtil.isNullOrEmpty(mCamName)) {
			returnValue = false;
			viewToFocus = monitorNameEditText;
		} else if (StringUtil.isNullOrEmpty(mPassWord)) {
			returnValue = false;
			viewToFocus = monitorpwdEditText;
		} else if (StringUtil.isNullOrEmpty(mUid)) {
			returnValue = false;
			viewToFocus = monitorUIDEditText;
		}

		if (viewToFocus != null) {
			viewToFocus.requestFocus();
			viewToFocus.setError(getResources().getString(R.string.hint_not_null));
		}
		return returnValue;
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.cameraImageView:
					// 二维码
					mScanBarcode.initiateScan();
					break;
				case R.id.searchImageView:
					// 局域网搜索
					mSearchLoaderManager.startLoader(getActivity(), 10002,
							mMonitorSearchCallBack);

					break;

				default:
					break;
			}
		}
	};
	/**
	 * Created on the fragment's creating thread; the SDK runnables are posted through it so they
	 * can be cancelled before they run.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable initCloudSDKRunnable = new Runnable() {

		@Override
		public void run() {
			initCloudSDK();
		}
	};

	private final Runnable unInitCloudSDKRunnable = new Runnable() {

		@Override
		public void run() {
			uninitCloudSDK();
		}
	};

	private void initCloudSDK() {
		// 云视讯初始化
		LogUtil.log("MonitorVSActivity", "NativeCaller.Init");
		NativeCaller.Init();
	}

	private void uninitCloudSDK() {
		// 云视讯反初始化

		LogUtil.log("MonitorVSActivity", "NativeCaller.StopSearch");
		// The search is stopped before the library is freed.
		NativeCaller.StopSearch();
		LogUtil.log("MonitorVSActivity", "NativeCaller.Free");
		NativeCaller.Free();
	}
}
