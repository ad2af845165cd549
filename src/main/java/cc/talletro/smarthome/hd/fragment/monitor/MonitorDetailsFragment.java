/*
 * Shows, in a grid, the monitors of the current gateway that share the type of the CameraInfo
 * passed in the fragment's arguments. That CameraInfo is read from EXTRA_CAM in onAttach and then
 * used for the action bar title, the loader query and the adapter. Loading starts in
 * onActivityCreated and runs again whenever onEventMainThread receives a CameraEvent. Each result
 * gets a trailing entry with camType -1 before it is handed to the adapter.
 */
package cc.talletro.smarthome.hd.fragment.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.MonitorDetailsInfoAdapter;
import cc.talletro.smarthome.hd.camera.CameraInfo;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.databases.entitys.Monitor;
import cc.talletro.smarthome.hd.event.CameraEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.loader.MonitorInfoLoader;

import java.util.List;

public class MonitorDetailsFragment extends TalletroFragment {

	public static final String EXTRA_CAMERINFO = "EXTRA_CAM";
	public static final String TAG = MonitorDetailsFragment.class.getSimpleName();
	private static final int LOADER_ID_MONITOR = 1;
	
	private MonitorDetailsInfoAdapter mMonitorInfoAdapter;
	private CameraInfo mCurrentInfo;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		// The arguments must carry a serializable CameraInfo under EXTRA_CAM; its camType and
		// camName are read later.
		mCurrentInfo = (CameraInfo) bundle.getSerializable(EXTRA_CAMERINFO);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_monitor, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter starts with a null list and is filled when the loader finishes; the empty
		// view shows while it has no items.
		mMonitorInfoAdapter = new MonitorDetailsInfoAdapter(getActivity(), null, mCurrentInfo);
		GridView monitorInfoGridView = (GridView) view.findViewById(R.id.gridViewShowMonitorInfo);
		monitorInfoGridView.setAdapter(mMonitorInfoAdapter);
		monitorInfoGridView.setEmptyView(view.findViewById(android.R.id.empty));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mCurrentInfo.camName);
		getSupportActionBar().setLogo(R.drawable.monitor_thumb);
		// The same LOADER_ID_MONITOR is used for the first load and for each reload, so every
		// reload targets the same loader.
		reloadData(LOADER_ID_MONITOR, mMonitorInfoLoaderCallbacks);
	}

	public void onEventMainThread(CameraEvent event) {
		reloadData(LOADER_ID_MONITOR, mMonitorInfoLoaderCallbacks);
	}
	
	private final LoaderManager.LoaderCallbacks<List<CameraInfo>> mMonitorInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<CameraInfo>>() {

		@Override
		public Loader<List<CameraInfo>> onCreateLoader(int id, Bundle args) {
			// The WHERE clause is built in parts that concatenateWhere joins with AND, e.g. for a
			// type 4 camera it matches the gateway ID and T_MONITOR_TYPE IN(4,8), with args [gwId,
			// "4", "8"].
			GatewayInfo gatewayInfo = getAccountManger().mCurrentInfo;
			List<String> argumentList = Lists.newArrayList();
			String selection = "T_MONITOR_GW_ID=?";
			argumentList.add(gatewayInfo.getGwID());
			
			// 4-channel and 8-channel DVRs are listed together
			if (4 == mCurrentInfo.camType || 8 == mCurrentInfo.camType) {
				selection = DatabaseUtilsCompat.concatenateWhere(selection, "T_MONITOR_TYPE IN(?,?)");
				argumentList.add(String.valueOf(4));
				argumentList.add(String.valueOf(8));
			} else {
				selection = DatabaseUtilsCompat.concatenateWhere(selection, "T_MONITOR_TYPE=?");
				argumentList.add(String.valueOf(mCurrentInfo.camType));
			}

			// The array keeps the list's order, which matches the placeholders in selection.
			String[] selectionArgs = new String[argumentList.size()];
			argumentList.toArray(selectionArgs);
			
			MonitorInfoLoader loader = new MonitorInfoLoader(getActivity());
			loader.setProjection(Monitor.PROJECTION);
			loader.setSelection(selection);
			loader.setSelectionArgs(selectionArgs);
			loader.setSortOrder("T_MONITOR_ID ASC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<CameraInfo>> loader, List<CameraInfo> data) {
			// A camType -1 entry is appended after the loaded cameras, so the grid always ends
			// with it.
			CameraInfo addCameraInfoPicture = new CameraInfo();
			addCameraInfoPicture.setCamType(-1);
			data.add(addCameraInfoPicture);
			mMonitorInfoAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<CameraInfo>> loader) {
			// Clearing the adapter on reset drops its reference to the old list.
			mMonitorInfoAdapter.swapData(null);
		}
	};
}
