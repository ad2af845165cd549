/*
 * A modal picker of gateway devices to add to an NFC tag. A loader queries devices of the current
 * gateway whose type is a door-lock type or one of DeviceManager.DEVICE_HAS_KEY_TYPES. On load,
 * entries with endpoint type "19" and devices already on the target NFCConfigureFragment are
 * dropped. On OK, the rows checked in the adapter become MifareSectorInfo objects, which are
 * posted on EventBus inside an NFCEvent. showDeviceDialog must be used to open it, because
 * onLoadFinished casts the target fragment to NFCConfigureFragment.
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
import cc.talletro.smarthome.hd.event.NFCEvent;
import cc.talletro.smarthome.hd.loader.DeviceInfoLoader;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.utils.SqlUtil;

import com.yuantuo.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class AddDeviceToNFCFragment extends DialogFragment implements
		DialogInterface.OnClickListener {
	private LinearLayout mEmptyLayout;

	private AddDeviceInfoAdapter mAddDeviceInfoAdapter;

	private List<MifareSectorInfo> mMifareSectorInfos;

	/**
	 * A dialog already showing under TAG is left alone; a stale instance is removed in the same
	 * transaction before the new one is shown.
	 */
	public static void showDeviceDialog(FragmentManager fm,
			FragmentTransaction ft, NFCConfigureFragment nfcConfigureFragment) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			} 
			ft.remove(df);
		}
		AddDeviceToNFCFragment fragment = new AddDeviceToNFCFragment();
		// The configure fragment is the target, which the system keeps when it recreates the dialog.
		fragment.setTargetFragment(nfcConfigureFragment, 0);
		// Not cancelable, so only OK or Cancel closes it.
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
		// Restart rather than init, so each time the activity is created the list is filtered
		// against the tag's current contents.
		getLoaderManager().restartLoader(LOADER_DEVICES, null,
				mDeviceInfoCallbacks);
	}

	public View createView() {
		// The adapter starts with no data until onLoadFinished swaps the loaded list in.
		mAddDeviceInfoAdapter = new AddDeviceInfoAdapter(getActivity(), null);

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_add_device_info, null);

		ListView listView = (ListView) view
				.findViewById(R.id.action_pop_menu_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(mAddDeviceInfoAdapter);
		listView.setEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter tracks the check state itself; onClick later reads it back through
				// getBitSet.
				mAddDeviceInfoAdapter.onSelection(position);
			}
		});
		mEmptyLayout = (LinearLayout) view.findViewById(R.id.no_data);
		return view;
	}

	private final static String TAG = AddDeviceToNFCFragment.class
			.getSimpleName();
	private final static int LOADER_DEVICES = 0x1;

	private final LoaderManager.LoaderCallbacks<List<DeviceInfo>> mDeviceInfoCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceInfo>>() {
		@Override
		public Loader<List<DeviceInfo>> onCreateLoader(int id, Bundle args) {
			// The current gateway's id fills the single placeholder of the where clause.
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
				// After a removal, i steps back so the element shifted into slot i is checked too;
				// for types [19, 19, 5] both 19s go and 5 stays.
				for(int i=0; i< data.size(); i++){
					if(StringUtil.equals(data.get(i).getDevEPInfo().getEpType(), "19")){
						data.remove(i);
						i--;
					}
				}
			}
			
			// 当前NFC已有的情况下过滤
			mMifareSectorInfos = ((NFCConfigureFragment) getTargetFragment()).getMifareInfos();
			if (mMifareSectorInfos != null && !mMifareSectorInfos.isEmpty()) {
				// A loaded device is dropped when its id and endpoint match a sector already on
				// the tag. Matches are collected in a set and removed after the scan, so indexes
				// stay valid during the loops.
				int loadDatasize = data.size();
				int currentShowSize = mMifareSectorInfos.size();
				Set<DeviceInfo> deviceInfoSet = Sets.newHashSet();
				for (int j = 0; j < loadDatasize; j++) {
					DeviceInfo loadInfo = data.get(j);
					String loadID = loadInfo.getDevID();
					String loadEp = loadInfo.getDevEPInfo().getEp();
					for (int i = 0; i < currentShowSize; i++) {
						MifareSectorInfo currentShowInfo = mMifareSectorInfos.get(i);
						String id = currentShowInfo.getID();
						String ep = currentShowInfo.getEp();
						if (TextUtils.equals(loadID, id)
								&& TextUtils.equals(loadEp, ep)) {
							deviceInfoSet.add(loadInfo);
							break;
						}
					}
				}
				data.removeAll(deviceInfoSet);
			}
			// The empty layout is only ever made visible here, never hidden again.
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

	/**
	 * A linear scan that returns true on the first equal entry.
	 */
	private boolean isInUnSupport(String str, String[] unsupport) {
		boolean isInUnsupport = false;
		for (int i = 0; i < unsupport.length; i++) {
			if (StringUtil.equals(str, unsupport[i])) {
				isInUnsupport = true;
				break;
			}
		}
		return isInUnsupport;
	}

	private String makeTaskDeviceWhereClauseString() {
		String whereClause = "T_DEVICE_GW_ID=?";
		// With no unsupported types, supportArray ends up as a full copy of DEVICE_HAS_KEY_TYPES.
		String[] unSupportArray = new String[0];

		// 南向门锁设备比较特殊情况 需单独加入到列表中 设备过滤时也需将其加入
		String[] doorLockArray = new String[] { "67", "68", "69", "70" };

		// 加入门锁判断
		String[] oldArray = DeviceManager.DEVICE_HAS_KEY_TYPES;
		// This size holds only if each unsupported type occurs exactly once in oldArray; otherwise
		// k would run past the end.
		String[] supportArray = new String[oldArray.length - unSupportArray.length];
		int k = 0;
		for (int i = 0; i < oldArray.length; i++) {
			String tempStr = oldArray[i];
			boolean isInUnSupport = isInUnSupport(tempStr, unSupportArray);
			if (!isInUnSupport) {
				supportArray[k] = tempStr;
				k++;
			}
		}

		// The four door-lock types come first, then the key types; ten key types, for example,
		// give fourteen entries.
		String[] newArray = new String[doorLockArray.length + supportArray.length];
		System.arraycopy(doorLockArray, 0, newArray, 0, doorLockArray.length);
		System.arraycopy(supportArray, 0, newArray, doorLockArray.length, supportArray.length);
		
		String taskTypeClause = SqlUtil.convertArr2SqlArr(newArray);
		// concatenateWhere wraps each clause in parentheses and joins them with AND, so the
		// gateway filter and the type filter must both hold.
		return DatabaseUtilsCompat.concatenateWhere(whereClause,
				"T_DEVICE_TYPE IN (" + taskTypeClause + " )");

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Row i is taken when bit i of the adapter's BitSet is set; each chosen row becomes a
			// sector of type "01" carrying its device id, endpoint and endpoint type.
			List<MifareSectorInfo> entities = Lists.newArrayList();
			List<DeviceInfo> lists = mAddDeviceInfoAdapter.getData();
			for (int i = 0; i < lists.size(); i++) {
				if (mAddDeviceInfoAdapter.getBitSet().get(i)) {
					DeviceInfo deviceInfo = lists.get(i);
					
					MifareSectorInfo mifareSectorInfo = new MifareSectorInfo();
					mifareSectorInfo.setID(deviceInfo.getDevID());
					mifareSectorInfo.setType("01");
					mifareSectorInfo.setEp(deviceInfo.getDevEPInfo().getEp());
					mifareSectorInfo.setEpType(deviceInfo.getDevEPInfo().getEpType());
					entities.add(mifareSectorInfo);
				}
			}

			// 传给NfcConfigureFragment设备信息
			EventBus.getDefault().post(new NFCEvent(1, false, entities, null));
			// An event is posted even when nothing is checked, in that case with an empty list.
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
	}

}
