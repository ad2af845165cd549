/*
 * A modal picker of gateway devices to add as shake actions. A loader queries devices of the
 * current gateway whose type is in DeviceManager.DEVICE_HAS_KEY_TYPES. On load, entries with
 * endpoint type "19" and devices the target ShakeFragment already holds are dropped. On OK, the
 * checked rows become ShakeEntity objects, which are posted on EventBus as a ShakeEvent. It must
 * be opened through showDeviceDialog, since the load callback casts the target to ShakeFragment.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.AddDeviceInfoAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.collect.Sets;
import cc.talletro.smarthome.hd.databases.entitys.Device;
import cc.talletro.smarthome.hd.entity.ShakeEntity;
import cc.talletro.smarthome.hd.event.ShakeEvent;
import cc.talletro.smarthome.hd.loader.DeviceInfoLoader;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.utils.SqlUtil;

import com.yuantuo.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class AddDeviceToShakeFragment extends DialogFragment implements DialogInterface.OnClickListener{
	private LinearLayout mEmptyLayout;
	
	private AddDeviceInfoAdapter mAddDeviceInfoAdapter;

	private List<ShakeEntity> mShakeEntities;
	
	/**
	 * Returns early if a dialog under TAG is already showing; otherwise any stale instance is
	 * removed before a fresh, non-cancelable one is added to the back stack.
	 */
	public static void showDeviceDialog(FragmentManager fm,
			FragmentTransaction ft, ShakeFragment shakeFragment) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing())
				return;
			else
				ft.remove(df);
		}
		AddDeviceToShakeFragment fragment = new AddDeviceToShakeFragment();
		// The shake fragment is the target, which the system keeps when it recreates the dialog.
		fragment.setTargetFragment(shakeFragment, 0);
		fragment.setCancelable(false);
		fragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setContentView(createView());
		builder.setTitle(R.string.hint_select_device);
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		return builder.create(true, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restarting the loader refilters against the shake list as it is now, rather than reusing
		// an earlier result.
		getLoaderManager().restartLoader(LOADER_DEVICES, null,
				mDeviceInfoCallbacks);
	}

	public View createView() {
		mAddDeviceInfoAdapter = new AddDeviceInfoAdapter(getActivity(), null);

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_add_device_info, null);

		ListView listView = (ListView) view
				.findViewById(R.id.action_pop_menu_list);
		// Check state lives in the adapter through onSelection, not in the ListView; onClick reads
		// it from getBitSet.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(mAddDeviceInfoAdapter);
		listView.setEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAddDeviceInfoAdapter.onSelection(position);
			}
		});
		mEmptyLayout = (LinearLayout) view.findViewById(R.id.no_data);
		return view;
	}

	private final static String TAG = AddDeviceToShakeFragment.class
			.getSimpleName();
	private final static int LOADER_DEVICES = 0x1;

	private final LoaderManager.LoaderCallbacks<List<DeviceInfo>> mDeviceInfoCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceInfo>>() {
		@Override
		public Loader<List<DeviceInfo>> onCreateLoader(int id, Bundle args) {
			// The current gateway's id is bound to the where clause's only placeholder.
			GatewayInfo current = AccountManager.getAccountManger().mCurrentInfo;
			DeviceInfoLoader loader = new DeviceInfoLoader(getActivity());
			loader.setDistinct(false);
			loader.setProjection(Device.PROJECTION_SINGLE);
			loader.setSelection(makeTaskDeviceWhereClauseString());
			loader.setSelectionArgs(new String[] { current.getGwID() });
			loader.setSortOrder("T_DEVICE_TYPE");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<DeviceInfo>> loader,
				List<DeviceInfo> data) {
			if(data != null){
				// Stepping i back after each removal re-examines the element that moved into slot
				// i.
				for(int i=0; i< data.size(); i++){
					if(StringUtil.equals(data.get(i).getDevEPInfo().getEpType(), "19")){
						data.remove(i);
						i--;
					}
				}
			}
			
			// 当前摇一摇已有的情况下过滤
			mShakeEntities = ((ShakeFragment) getTargetFragment()).getEntities();
			if (mShakeEntities != null && !mShakeEntities.isEmpty()) {
				// A device is excluded when some entity has the same operateID and ep. Matches are
				// gathered first and removed together, so the indexed scan is not disturbed.
				int loadDatasize = data.size();
				int currentShowSize = mShakeEntities.size();
				Set<DeviceInfo> deviceInfoSet = Sets.newHashSet();
				for (int j = 0; j < loadDatasize; j++) {
					DeviceInfo loadInfo = data.get(j);
					String loadID = loadInfo.getDevID();
					String loadEp = loadInfo.getDevEPInfo().getEp();
					for (int i = 0; i < currentShowSize; i++) {
						ShakeEntity currentShowInfo = mShakeEntities.get(i);
						String id = currentShowInfo.operateID;
						String ep = currentShowInfo.ep;
						if (TextUtils.equals(loadID, id)
								&& TextUtils.equals(loadEp, ep)) {
							deviceInfoSet.add(loadInfo);
							break;
						}
					}
				}
				data.removeAll(deviceInfoSet);
			}
			// Once shown, the empty layout is never hidden again by this fragment.
			if (data == null || data.isEmpty()) {
				mEmptyLayout.setVisibility(View.VISIBLE);
			}

			mAddDeviceInfoAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<DeviceInfo>> loader) {
			mAddDeviceInfoAdapter.swapData(null);
		}
	};

	private String makeTaskDeviceWhereClauseString() {
		String whereClause = "T_DEVICE_GW_ID=?";
		// Unlike the NFC picker, no door-lock types are added; only the key types are matched.
		String taskTypeClause = SqlUtil
				.convertArr2SqlArr(DeviceManager.DEVICE_HAS_KEY_TYPES);
		return DatabaseUtilsCompat.concatenateWhere(whereClause,
				"T_DEVICE_TYPE IN (" + taskTypeClause + " )");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			List<ShakeEntity> entities = Lists.newArrayList();
			List<DeviceInfo> lists = mAddDeviceInfoAdapter.getData();
			for (int i = 0; i < lists.size(); i++) {
				// Only rows whose bit is set in the adapter's BitSet are converted.
				if (mAddDeviceInfoAdapter.getBitSet().get(i)) {
					DeviceInfo deviceInfo = lists.get(i);
					
					ShakeEntity entity = new ShakeEntity();
					entity.gwID = deviceInfo.getGwID();
					entity.operateID = deviceInfo.getDevID();
					entity.operateType = "1";  // 设备操作类型
					entity.ep = deviceInfo.getDevEPInfo().getEp();
					entity.epType = deviceInfo.getDevEPInfo().getEpType();
					// Each entity is stamped with the current time in milliseconds as a string.
					entity.time = String.valueOf(System.currentTimeMillis());
					entities.add(entity);
				}
			}
			
			// 传给ShakeFragment设备信息
			EventBus.getDefault().post(new ShakeEvent("1", entities, null, false));
			dialog.dismiss();
			break;
		// Cancel only dismisses; no event is posted.
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
	}
	
}
