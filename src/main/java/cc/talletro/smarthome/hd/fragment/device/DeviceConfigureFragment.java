/*
 * Lists the current gateway's devices from the local database in a pull-to-refresh list, where the
 * first pull asks every loaded device for its signal strength. The loader starts in
 * onActivityCreated and is restarted on device refresh and signal-strength events; its result is
 * kept in mDevices so the refresh listener knows which devices to query. mIsRefreshing suppresses
 * those reloads while the queries are being sent. When the listed devices no longer belong to the
 * account's gateway, on resume or after a sign-in to another account, the fragment removes itself.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.DeviceConfigureInfoAdapter;
import cc.talletro.smarthome.hd.databases.entitys.Device;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.event.DevRefreshEvent;
import cc.talletro.smarthome.hd.event.DeviceRssiEvent;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.loader.TalletroDeviceLoader;
import cc.talletro.smarthome.hd.tools.SendMessage;
import cc.talletro.smarthome.hd.view.PullToRefreshListView;

import java.util.List;

public class DeviceConfigureFragment extends TalletroFragment {


	private PullToRefreshListView mRefreshListView;

	private DeviceConfigureInfoAdapter mDeviceConfigureInfoAdapter;
	private List<TalletroDevice> mDevices;
	/**
	 * Set after the first pull that had devices to query and never cleared in this class, so later
	 * pulls only stop the indicator.
	 */
	private boolean mHadRefreshRssi = false;
	/**
	 * True only while the query loop runs; the event handlers skip reloading during that time.
	 */
	private boolean mIsRefreshing = false;

	private static final int LOADER_ID_DEVICE = 1;
	
	private final LoaderManager.LoaderCallbacks<List<TalletroDevice>> mDeviceInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<TalletroDevice>>() {
		@Override
		public Loader<List<TalletroDevice>> onCreateLoader(int id, Bundle args) {
			GatewayInfo gatewayInfo = getAccountManger().mCurrentInfo;
			TalletroDeviceLoader loader= new TalletroDeviceLoader(getActivity());
			// Rows are distinct and limited to the current gateway's ID, ordered by device type
			// and then by name.
			loader.setDistinct(true);
			loader.setProjection(Device.PROJECTION);
			loader.setSelection("T_DEVICE_GW_ID=?");
			loader.setSelectionArgs(new String[]{ gatewayInfo.getGwID() });
			loader.setSortOrder("T_DEVICE_TYPE ASC , T_DEVICE_NAME ASC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<TalletroDevice>> loader, List<TalletroDevice> data) {
			// The same list is kept in mDevices for the refresh listener and onResume.
			mDeviceConfigureInfoAdapter.swapData(data);
			mDevices = data;
		}

		@Override
		public void onLoaderReset(Loader<List<TalletroDevice>> loader) {
			// Both are cleared together, so a pull after a reset finds no devices to query.
			mDeviceConfigureInfoAdapter.swapData(null);
			mDevices = null;
		}
	};

	private final PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if(mHadRefreshRssi){
				mRefreshListView.onRefreshComplete();
			} else {
				mIsRefreshing = true;
				List<TalletroDevice> devices = mDevices;
				// Before the first load finishes there is nothing to query: the indicator stops and
				// mHadRefreshRssi stays false, so the next pull tries again.
				if(devices == null){
					mIsRefreshing = false;
					mRefreshListView.onRefreshComplete();
					return;
				}
				for(TalletroDevice device : devices){
					// One query per loaded device; the answers arrive as DeviceRssiEvent, whose
					// handler stops the indicator and reloads the list.
					SendMessage.sendQueryDevRssiMsg(device.getDeviceGwID(), device.getDeviceID(), true);
				}
				mHadRefreshRssi = true;
				mIsRefreshing = false;
			}
		}
	};
	
	public static MoreSettingModulEntity getModulEntity(Context context , TalletroFragment parent){
		// Menu entry that names this class, with its icon and title.
		return new MoreSettingModulEntity(DeviceConfigureFragment.class.getName() , context, R.drawable.more_dev_config_icon_selector , R.string.device_configuration);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_device_configure, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listViewShowDeviceConfig);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		// Starts without data; the loader fills it through swapData.
		mDeviceConfigureInfoAdapter = new DeviceConfigureInfoAdapter(getActivity(), null);
		mRefreshListView.setAdapter(mDeviceConfigureInfoAdapter);
		mRefreshListView.setEmptyView(view.findViewById(android.R.id.empty));
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mDevices != null && !mDevices.isEmpty()){
			// The first device's gateway stands for the whole list, since the loader selects a
			// single gateway.
			if(!getAccountManger().checkSameGWInfo(mDevices.get(0).getDeviceGwID())){
				removeOrFinishSelf();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reloadData(LOADER_ID_DEVICE, mDeviceInfoLoaderCallbacks);
	}

	/**
	 * Reloads the list when devices change, unless a refresh is sending queries.
	 */
	public void onEventBackgroundThread(DevRefreshEvent event) {
		if (!mIsRefreshing) {
			reloadData(LOADER_ID_DEVICE, mDeviceInfoLoaderCallbacks);
		}
	}

	public void onEventMainThread(DeviceRssiEvent event) {
		if (!mIsRefreshing) {
			mRefreshListView.onRefreshComplete();
			reloadData(LOADER_ID_DEVICE, mDeviceInfoLoaderCallbacks);
		}
	}
	
	
	public void onEventMainThread(SigninEvent event) {
		// Only a successful sign-in to an account other than the last one closes the fragment;
		// other sign-in actions are ignored.
		if(SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)){
			if(event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()){
				removeOrFinishSelf();
			}
		}
	}
	
}
