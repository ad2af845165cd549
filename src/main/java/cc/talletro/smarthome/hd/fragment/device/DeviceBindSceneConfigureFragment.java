/*
 * Shows a non-cancelable dialog with one row per endpoint of a bindable device, lets the user pick
 * a scene for each row and uploads the rows when OK is pressed. showEditDialog attaches the device
 * and saves its identity in the arguments, and onCreateDialog restores it from there after
 * recreation. createCustomView builds the rows from a copy of the application's scene bindings for
 * this device. A row click records its position in mCurrentSetPos and opens the scene picker,
 * whose listener writes the chosen scene into that row.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.adapter.DeviceBindSceneAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.BindSceneModulEntity;
import cc.talletro.smarthome.hd.moduls.SceneList;
import cc.talletro.smarthome.hd.tools.JsonTool;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBindSceneConfigureFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = DeviceBindSceneConfigureFragment.class.getSimpleName();

	private final MainApplication mApplication = MainApplication.getApplication();

	private IBindableDevice<SceneInfo> mBindableDevice;
	private TalletroDevice mDevice;
	private SceneList mSceneList;

	/**
	 * Row last clicked; the scene listener writes into it, so it must be set before the picker
	 * opens, which the item click listener does.
	 */
	private int mCurrentSetPos = -1;
	private Map<String, SceneInfo> mBindSceneMapByEP;
	private DeviceBindSceneAdapter mBindSceneAdapter;

	private final SceneList.OnSceneListItemClickListener mOnSceneListItemClickListener = new SceneList.OnSceneListItemClickListener() {

		@Override
		public void onSceneListItemClicked(SceneList sceneList, int position, SceneInfo sceneInfo) {
			// An entry without a scene ID becomes null, which clears the row's binding.
			if(sceneInfo.getSceneID() == null)
				sceneInfo = null;
			BindSceneModulEntity modulEntity = mBindSceneAdapter.getItem(mCurrentSetPos);
			modulEntity.mBindSceneInfo = sceneInfo;
			mBindSceneAdapter.notifyDataSetChanged();
			sceneList.dismiss();
		}
	};
	
	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		// An instance still showing under TAG blocks a second dialog; a hidden one is removed in
		// the same transaction before the new one is added.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			} else {
				ft.remove(df);
			}
		}
		DeviceBindSceneConfigureFragment fragment = new DeviceBindSceneConfigureFragment();
		// Nothing is shown when the device is not bindable.
		boolean isAttached = fragment.attachTalletroDevice(device);
		if (isAttached) {
			// Only the device identity is saved; onCreateDialog looks the device up again from it
			// after recreation.
			fragment.setArguments(DeviceCache.toArguments(device));
			fragment.setCancelable(false);
			fragment.show(ft.addToBackStack(TAG), TAG);
		}
	}

	public boolean attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
		boolean isBindable = DeviceUtil.isDeviceBindable(mDevice);
		if (isBindable) {
			mBindableDevice = (IBindableDevice<SceneInfo>) mDevice;
		}
		return isBindable;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recreated by the system (a rotation): the device is found again by the IDs in the arguments.
		if (mDevice == null)
			attachTalletroDevice(DeviceCache.getInstance(getActivity()).getDeviceByArguments(getActivity(), getArguments()));
		return createDialog();
	}

	private Dialog createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.hint_bind_scene_title);
		builder.setContentView(createCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		// The buttons do not close the dialog by themselves; onClick dismisses it for both.
		builder.setAutoDismiss(false);
		Dialog dialog = builder.create(false, false);
		dialog.setCancelable(false);
		return dialog;
	}

	private View createCustomView() {
		// Bindings are keyed by gateway ID followed by device ID, e.g. "G1" and "D7" give "G1D7";
		// a missing entry gives an empty map.
		Map<String, SceneInfo> bindSceneMap = mApplication.bindSceneInfoMap.get(String.valueOf(mDevice.getDeviceGwID()) + mDevice.getDeviceID());
		if (bindSceneMap != null) {
			// Copied, so edits made in the dialog leave the application's map as it was until the
			// upload.
			mBindSceneMapByEP = new HashMap<String, SceneInfo>(bindSceneMap);
		} else {
			mBindSceneMapByEP = new HashMap<String, SceneInfo>();
		}
		mSceneList = new SceneList(getActivity() , true);
		mSceneList.setOnSceneListItemClickListener(mOnSceneListItemClickListener);
		mBindSceneAdapter = new DeviceBindSceneAdapter(getActivity(), createEntities());
		View view = View.inflate(getActivity() , R.layout.list_pop_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.action_pop_menu_list);
		listView.setAdapter(mBindSceneAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentSetPos = position;
				mSceneList.show(view);
			}
		});
		return view;
	}

	private List<BindSceneModulEntity> createEntities() {
		IBindableDevice<SceneInfo> device = mBindableDevice;
		// One row per endpoint, in the device's order, so a row position equals its endpoint
		// index.
		CharSequence[] endpoints = mBindableDevice.getEpSequences();
		Map<String, SceneInfo> bindSceneMap = mBindSceneMapByEP;
		int size = endpoints.length;
		List<BindSceneModulEntity> objectEntities = Lists.newArrayList(size);
		for (int i = 0; i < size; i++) {
			// The index string ("0", "1", ...) selects icon and name prefix, while the endpoint
			// value selects the bound scene, null when none is bound.
			String epIndex = String.valueOf(i);
			CharSequence ep = endpoints[i];
			int showIcon = device.getShowIcon(epIndex);
			CharSequence showNamePrefix = device.getShowNamePrefix(epIndex);
			SceneInfo sceneInfo = bindSceneMap.get(ep);
			BindSceneModulEntity bindSceneEntity = new BindSceneModulEntity(showIcon, showNamePrefix, ep, sceneInfo);
			objectEntities.add(bindSceneEntity);
		}
		return objectEntities;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TalletroDevice device = mDevice;
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			// Uploads the edited rows with the device ID and type; Cancel only dismisses, so the
			// edits are lost.
			JsonTool.uploadBindSceneList(getActivity(), mBindSceneAdapter.getData(), device.getDeviceID(), device.getDeviceType());
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
