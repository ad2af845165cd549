/*
 * Shows a non-cancelable dialog with one row per endpoint of a bindable device, where each row can
 * be bound to a scene or, for the third row, to another device, and uploads the edited rows on OK.
 * showEditDialog attaches the device and stores its identity and the device conditions in the
 * arguments, so onCreateDialog can rebuild both after recreation. createCustomView merges copies
 * of the application's scene and device bindings for this device into one map keyed by endpoint,
 * and createEntities turns that map into the adapter rows. A row click records its position in
 * mCurrentSetPos, and the two picker listeners write the chosen item into that row.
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
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.adapter.DeviceBindCompoundAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.BindCompoundModulEntity;
import cc.talletro.smarthome.hd.moduls.DeviceList;
import cc.talletro.smarthome.hd.moduls.SceneList;
import cc.talletro.smarthome.hd.tools.JsonTool;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBindCompoundConfigureFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = DeviceBindCompoundConfigureFragment.class.getSimpleName();
	private static final String EXTRA_CONDITIONS = "EXTRA_CONDITIONS";


	private final MainApplication mApplication = MainApplication.getApplication();

	/**
	 * Set only when DeviceUtil reports the device bindable; createEntities reads the endpoints
	 * through it.
	 */
	private IBindableDevice<Object> mBindableDevice;
	private TalletroDevice mDevice;
	private SceneList mSceneList;
	private DeviceList mDeviceList;
	private String[] bindDeviceCondition;

	/**
	 * Row last clicked in the list; both picker listeners write into this row, so the item click
	 * listener sets it before opening a picker.
	 */
	private int mCurrentSetPos = -1;
	private Map<String, SceneInfo> mBindSceneMapByEP;
	private Map<String, DeviceInfo> mBindDeviceMapByEP;
	/**
	 * Union of scene and device bindings, endpoint to bound object; device entries are added last,
	 * so for an endpoint found in both maps the device wins.
	 */
	private Map<String, Object> mBindCompoundMapByEP;
	private DeviceBindCompoundAdapter mBindCompoundAdapter;

	private final SceneList.OnSceneListItemClickListener mOnSceneListItemClickListener = new SceneList.OnSceneListItemClickListener() {

		@Override
		public void onSceneListItemClicked(SceneList sceneList, int position, SceneInfo sceneInfo) {
			// A picker entry without a scene ID is stored as null, which clears the row's binding
			// instead of keeping a scene that has no ID.
			if(sceneInfo.getSceneID() == null)
				sceneInfo = null;
			BindCompoundModulEntity modulEntity = mBindCompoundAdapter.getItem(mCurrentSetPos);
			modulEntity.mObjectInfo = sceneInfo;
			// Redraws the list so the row shows its new binding before the picker closes.
			mBindCompoundAdapter.notifyDataSetChanged();
			sceneList.dismiss();
		}
	};
	
	private final DeviceList.OnDeviceListItemClickListener mOnDeviceListItemClickListener = new DeviceList.OnDeviceListItemClickListener() {
		@Override
		public void onDeviceListItemClicked(DeviceList deviceList, int position, DeviceInfo deviceInfo) {
			BindCompoundModulEntity modulEntity = mBindCompoundAdapter.getItem(mCurrentSetPos);
			modulEntity.mObjectInfo = deviceInfo;
			mBindCompoundAdapter.notifyDataSetChanged();
			deviceList.dismiss();
		}
	};

	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device, String[] conditions) {
		// Looks up a previous instance by TAG: if its dialog is still showing, the call does
		// nothing, so repeated taps open only one dialog; a hidden one is removed in the same
		// transaction.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			} else {
				ft.remove(df);
			}
		}
		DeviceBindCompoundConfigureFragment fragment = new DeviceBindCompoundConfigureFragment();
		// A device that is not bindable gets no dialog, and the call returns without any message.
		boolean isAttached = fragment.attachTalletroDevice(device);
		if (isAttached) {
			// The arguments carry the device identity and the conditions, which onCreateDialog
			// reads back when the system rebuilds the fragment without this static call.
			Bundle args = DeviceCache.toArguments(device);
			args.putStringArray(EXTRA_CONDITIONS, conditions);
			fragment.setArguments(args);
			fragment.setCancelable(false);
			fragment.show(ft.addToBackStack(TAG), TAG);
			fragment.bindDeviceCondition = conditions;
		}
	}

	public boolean attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
		// Decides both the cast below and the return value that showEditDialog uses to skip
		// devices that cannot be bound.
		boolean isBindable = DeviceUtil.isDeviceBindable(mDevice);
		if (isBindable) {
			mBindableDevice = (IBindableDevice<Object>) mDevice;
		}
		return isBindable;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recreated by the system (a rotation): the device and conditions come back from the arguments.
		if (mDevice == null) {
			attachTalletroDevice(DeviceCache.getInstance(getActivity()).getDeviceByArguments(getActivity(), getArguments()));
			bindDeviceCondition = getArguments().getStringArray(EXTRA_CONDITIONS);
		}
		return createDialog();
	}

	private Dialog createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.ir_key_set);
		builder.setContentView(createCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		// With auto-dismiss off the buttons do not close the dialog by themselves; onClick
		// dismisses it for both buttons.
		builder.setAutoDismiss(false);
		Dialog dialog = builder.create(false, false);
		// Together with setCancelable(false) on the fragment, back presses and outside touches
		// leave the dialog open, so only the buttons close it.
		dialog.setCancelable(false);
		return dialog;
	}

	private View createCustomView() {
		// The binding maps are keyed by gateway ID followed by device ID, e.g. gateway "G1" and
		// device "D7" give "G1D7"; with no entry the map starts empty.
		Map<String, SceneInfo> bindSceneMap = mApplication.bindSceneInfoMap.get(String.valueOf(mDevice.getDeviceGwID()) + mDevice.getDeviceID());
		if (bindSceneMap != null) {
			// A copy, so adding or removing entries here leaves the application's map unchanged.
			mBindSceneMapByEP = new HashMap<String, SceneInfo>(bindSceneMap);
		} else {
			mBindSceneMapByEP = new HashMap<String, SceneInfo>();
		}
		mSceneList = new SceneList(getActivity() , true);
		mSceneList.setOnSceneListItemClickListener(mOnSceneListItemClickListener);
		Map<String, DeviceInfo> bindDeviceMap = mApplication.bindDeviceInfoMap.get(String.valueOf(mDevice.getDeviceGwID()) + mDevice.getDeviceID());
		if (bindDeviceMap != null) {
			mBindDeviceMapByEP = new HashMap<String, DeviceInfo>(bindDeviceMap);
		} else {
			mBindDeviceMapByEP = new HashMap<String, DeviceInfo>();
		}
		mBindCompoundMapByEP = new HashMap<String, Object>();
		mBindCompoundMapByEP.putAll(mBindSceneMapByEP);
		mBindCompoundMapByEP.putAll(mBindDeviceMapByEP);
		// The device picker is filtered by the conditions passed to showEditDialog or restored
		// from the arguments.
		mDeviceList = new DeviceList(getActivity(), bindDeviceCondition);
		mDeviceList.setOnDeviceListItemClickListener(mOnDeviceListItemClickListener);
		mBindCompoundAdapter = new DeviceBindCompoundAdapter(getActivity(), createEntities());
		View view = View.inflate(getActivity() , R.layout.list_pop_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.action_pop_menu_list);
		listView.setAdapter(mBindCompoundAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentSetPos = position;
				// the third entry is bound to a device, all others to a scene
				if(mCurrentSetPos == 2)
					mDeviceList.show(view);
				else
					mSceneList.show(view);
			}
		});
		return view;
	}

	private List<BindCompoundModulEntity> createEntities() {
		IBindableDevice<Object> device = mBindableDevice;
		// One entity per endpoint, in the order the device reports them, so a row's position
		// equals its endpoint index.
		CharSequence[] endpoints = mBindableDevice.getEpSequences();
		Map<String, ?> bindCompoundMap = mBindCompoundMapByEP;
		int size = endpoints.length;
		List<BindCompoundModulEntity> objectEntities = Lists.newArrayList(size);
		for (int i = 0; i < size; i++) {
			String epIndex = String.valueOf(i);
			CharSequence ep = endpoints[i];
			// Icon and name prefix are looked up by the index as a string ("0", "1", ...), while
			// the binding is looked up by the endpoint value itself.
			int showIcon = device.getShowIcon(epIndex);
			CharSequence showNamePrefix = device.getShowNamePrefix(epIndex);
			// Null when the endpoint has no binding, so the row starts unbound.
			Object sceneInfo = bindCompoundMap.get(ep);
			BindCompoundModulEntity bindCompoundEntity = new BindCompoundModulEntity(showIcon, showNamePrefix, ep, sceneInfo);
			objectEntities.add(bindCompoundEntity);
		}
		return objectEntities;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TalletroDevice device = mDevice;
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			// Sends the adapter's rows, which the picker listeners edited in place, with the
			// device ID and type; Cancel drops those edits because the application's maps were
			// only copied.
			JsonTool.uploadBindCompoundList(getActivity(), mBindCompoundAdapter.getData(), device.getDeviceID(), device.getDeviceType());
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
