/*
 * Searches the LAN for cameras and writes the chosen camera's UID into an edit text. Type 11
 * cameras are found by a blocking Camera.SearchLAN call whose results go through the base
 * search-callback flow. Type 12 cameras are searched natively and report through BridgeService
 * callbacks into a map keyed by MAC. For type 12, a progress dialog is posted on the main thread
 * when the search starts, and onSearchNoResult later closes it and shows the collected results.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.camera.CameraInfo;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;
import cc.talletro.smarthome.hd.utils.LogUtil;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.St_LanSearchResp;
import com.yuantuo.customview.loader.impls.AbstractSearchCallBack;
import com.yuantuo.customview.ui.CustomDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import object.p2pipcam.BridgeService;
import object.p2pipcam.nativecaller.NativeCaller;

public class MonitorSearchCallBack extends
		AbstractSearchCallBack<St_LanSearchResp[]> implements
		BridgeService.AddCameraInterface {
	/**
	 * Bound to the main looper so that the start and stop runnables work with dialogs on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MainApplication mApp;
	private final EditText mUidEditText;
	private final Resources mResources;
	private final CameraInfo mCamInfo;
	/**
	 * Holds type 12 replies keyed by MAC, so repeat replies from one camera overwrite its entry;
	 * nothing here clears the map between searches.
	 */
	private final Map<String, St_LanSearchResp> mSearchResp;
	private final ProgressDialogManager mDialogManager;
	private final Runnable mCloudStartSearchRunnable;
	private final Runnable mCloudStopSearchRunnable;

	public MonitorSearchCallBack(MainApplication mApp, EditText uidEditText,
			CameraInfo mCamInfo) {
		super(uidEditText.getContext());
		this.mApp = mApp;
		this.mUidEditText = uidEditText;
		this.mResources = mUidEditText.getResources();
		this.mCamInfo = mCamInfo;
		mSearchResp = new HashMap<String, St_LanSearchResp>();
		mDialogManager = ProgressDialogManager.getDialogManager();
		// Registers this instance to receive camera search replies from BridgeService.
		BridgeService.setAddCameraInterface(this);
		mCloudStartSearchRunnable = new CloudStartSearchRunnable();
		mCloudStopSearchRunnable = new CloudStopSearchRunnable();
	}

	@Override
	public String getSearchHint() {
		return mResources.getString(R.string.monitor_search_hint);
	}
	
	@Override
	public String getSearchNoResultContent() {
		return mResources.getString(R.string.monitor_search_no_result);
	}

	/**
	 * Type 12 returns null at once because its results arrive later through
	 * callBackSearchResultData; any type other than 11 or 12 also returns null.
	 */
	@Override
	public St_LanSearchResp[] onSearching() {
		St_LanSearchResp[] searchResults = null;
		if (12 == mCamInfo.camType) {
			LogUtil.log("MonitorSearchCallBack",
					"NativeCaller.StartSearch");
			NativeCaller.StartSearch();
			mHandler.post(mCloudStartSearchRunnable);
		} else if (11 == mCamInfo.camType) {
			LogUtil.log("MonitorSearchCallBack",
					"Camera.SearchLAN");
			searchResults = Camera.SearchLAN();
		}
		return searchResults;
	}
	
	@Override
	public void onSearchNoResult() {
		super.onSearchNoResult();
		// Waits 200 ms before closing the progress dialog and showing what
		// callBackSearchResultData gathered.
		mHandler.postDelayed(mCloudStopSearchRunnable,200);
	}

	/**
	 * Returns true for every type except 12, which shows its own progress dialog through
	 * mDialogManager.
	 */
	@Override
	public boolean setProgressDialogShown() {
		return !wantHandleSearchNoResult();
	}

	@Override
	public boolean wantHandleSearchNoResult() {
		boolean handled = false;
		if (12 == mCamInfo.camType) {
			handled = true;
		}
		return handled;
	}


	@Override
	public String getResultDialogTilte() {
		return mResources.getString(R.string.monitor_search_title);
	}

	@Override
	public CharSequence[] setResultDialogContent(St_LanSearchResp[] results) {
		// Each UID is decoded from bytes using the platform default charset.
		int N = results.length;
		CharSequence[] charSequences = new CharSequence[N];
		for (int i = 0; i < N; i++) {
			charSequences[i] = new String(results[i].UID);
		}
		return charSequences;
	}

	@Override
	public void onResultDialogSelected(DialogInterface dialog,
			St_LanSearchResp[] results, int which) {
		super.onResultDialogSelected(dialog, results, which);
		St_LanSearchResp searchResp = results[which];
		setView(new String(searchResp.UID));
	}

	@Override
	public boolean isCustomResultView() {
		return false;
	}
	
	@Override
	public boolean isSingleResultAutoChoose() {
		return true;
	}
	
	public void setView(String content) {
		mUidEditText.setText(content);
	}

	/**
	 * Trace: replies from two MACs give size 2 and a list dialog of two UIDs in HashMap iteration
	 * order; replies from one MAC are chosen at once with no dialog; no replies show the
	 * empty-result dialog.
	 */
	private void showSearchResultDialog() {
		int size = mSearchResp.size();
		if (size == 0) {
			showSearchResultEmptyDialog();
		} else {
			int index = 0;
			final St_LanSearchResp[] results = new St_LanSearchResp[size];
			Iterator<St_LanSearchResp> iterator = mSearchResp.values()
					.iterator();
			while (iterator.hasNext()) {
				results[index++] = iterator.next();
			}
			if (size == 1) { // 只有一个搜索结果则直接选择
				onResultDialogSelected(getDialogInterface(), results, 0);
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setIcon(getResultDialogIcon());
				builder.setTitle(getResultDialogTilte());
				builder.setPositiveButton(getResultDialogButton(), null);
				builder.setAutoDismiss(true);
				CharSequence[] charSequences = setResultDialogContent(results);
				builder.setItems(charSequences,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								onResultDialogSelected(dialog, results, which);
							}
						});
				CustomDialog mCustomDialog = builder.create(false, false);
				mCustomDialog.show();
			}
		}
	}

	/**
	 * 结果为空对话框, 这里直接在activity上显示
	 */
	private void showSearchResultEmptyDialog() {
		new CustomDialog.Builder(mApp.mCurrentActivity).setIcon(getResultDialogIcon())
				.setTitle(getResultDialogTilte())
				.setMessage(getSearchNoResultContent())
				.setPositiveButton(getResultDialogButton(), null)
				.setAutoDismiss(true).setSingleton(false)
				.create(true, false).show();
	}

	/**
	 * cameraType and strName are ignored; only the UID bytes, IP bytes and port are stored for
	 * each MAC.
	 */
	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
		St_LanSearchResp searchResp = mSearchResp.get(strMac);
		if (searchResp == null) {
			searchResp = new St_LanSearchResp();
			mSearchResp.put(strMac, searchResp);
		}
		searchResp.UID = strDeviceID.getBytes();
		searchResp.IP = strIpAddr.getBytes();
		searchResp.port = port;
	}

	/**
	 * Posted from onSearching for type 12 to show the search hint for getSearchShowTime.
	 */
	private class CloudStartSearchRunnable implements Runnable {

		@Override
		public void run() {
			mDialogManager.showDialog(null, mContext, getSearchHint(),
					null, getSearchShowTime());
		}

	}

	/**
	 * Closes the progress dialog, then shows whatever the map holds.
	 */
	private class CloudStopSearchRunnable implements Runnable {

		@Override
		public void run() {
			mDialogManager.dimissDialog(null, 0);
			showSearchResultDialog();
		}

	}

}
