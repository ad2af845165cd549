/*
 * Shows an infrared device's keys in a three-column grid and handles taps and long presses on
 * them. A loader reads the keys stored for the device; it is restarted once the activity exists,
 * and again on each DeviceIrRefreshEvent for this device while the fragment is resumed.
 * onLoadFinished keeps the loaded keys in mStoredKeys and calls showKeys, which subclasses
 * override, to fill mKeys, the grid's list. Taps send, pick or learn depending on the two modes,
 * and learning goes through saveKeys. The device and modes that init sets travel in the arguments,
 * so a recreated fragment gets them back in onCreate.
 */
package cc.talletro.smarthome.hd.fragment.device.ir;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.WLBaseAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.event.DeviceIrRefreshEvent;
import cc.talletro.smarthome.hd.loader.IRDeviceKeysLoader;
import cc.talletro.smarthome.hd.utils.IRJasonObjectUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The general keys of an infrared device (the IR table's keys). A learned key is sent by a tap;
 * in learn mode a tap on a key not learned yet, or a long press on any, learns it at the gateway.
 * In pick mode a tap on a learned key chooses it. Embedded in a container it is a plain
 * fragment; shown, it is a dialog.
 */
public class IRGeneralControlFragment extends DialogFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Keyset under which general keys are stored and looked up; general keys not stored yet get
	 * IR_TYPE_KEY as their type.
	 */
	static final String KEYSET_GENERAL = "0";
	static final String IR_TYPE_KEY = "KEY";
	/**
	 * A key is learned only when its status equals this; any other value, null included, counts as
	 * not learned.
	 */
	private static final String STATUS_LEARNED = "1";
	private static final int LOADER_KEYS = 1;
	private static final String EXTRA_MODES = "EXTRA_MODES";

	protected TalletroDevice mDevice;
	protected boolean mPickMode;
	protected boolean mLearnMode;
	/** the keys the gateway keeps for the device */
	protected List<DeviceIRInfo> mStoredKeys = Lists.newArrayList();
	/** the keys shown */
	protected final List<DeviceIRInfo> mKeys = Lists.newArrayList();
	/**
	 * Code of the key picked in pick mode; bindView compares it with equals to colour that key.
	 */
	private String mChoosedCode;
	private WLBaseAdapter<DeviceIRInfo> mAdapter;

	public static IRGeneralControlFragment newInstance(TalletroDevice device, boolean pickMode, boolean learnMode) {
		return init(new IRGeneralControlFragment(), device, pickMode, learnMode);
	}

	/**
	 * Generic so that a subclass gets its own type back, as IRAllDeviceKeysFragment needs before
	 * it calls setCategoryIndex.
	 */
	protected static <F extends IRGeneralControlFragment> F init(F fragment, TalletroDevice device, boolean pickMode,
			boolean learnMode) {
		fragment.mDevice = device;
		fragment.mPickMode = pickMode;
		fragment.mLearnMode = learnMode;
		Bundle args = DeviceCache.toArguments(device);
		args.putBooleanArray(EXTRA_MODES, new boolean[] { pickMode, learnMode });
		fragment.setArguments(args);
		return fragment;
	}

	/** shows the fragment as a dialog, unless one with the tag is showing already */
	protected static void showDialog(FragmentManager fm, FragmentTransaction ft, DialogFragment fragment, String tag) {
		// If a dialog is already showing under the tag, it is left alone and the new fragment is
		// dropped; a fragment that exists but is not showing is removed in the same transaction
		// before the new one is added.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(tag);
		if (df != null) {
			if (df.getDialog() != null && df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}
		fragment.show(ft.addToBackStack(tag), tag);
	}

	/** the code of the chosen key, null while none is chosen */
	public String getChoosedViewCodeData() {
		return mChoosedCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system (a rotation): the device and modes come back from the arguments.
		if (mDevice == null) {
			mDevice = DeviceCache.getInstance(getActivity()).getDeviceByArguments(getActivity(), getArguments());
			// The modes are read back from the array that init stored, pick mode first.
			mPickMode = getArguments().getBooleanArray(EXTRA_MODES)[0];
			mLearnMode = getArguments().getBooleanArray(EXTRA_MODES)[1];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		// getShowsDialog is false when the fragment was added to a container, where there is no
		// dialog to give a title.
		if (getShowsDialog()) {
			getDialog().setTitle(mDevice.getDeviceName());
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		onCreateHeader(context, root);
		GridView grid = new GridView(context);
		grid.setId(R.id.ir_key_grid);
		grid.setNumColumns(3);
		// The adapter wraps mKeys itself, so mKeys is filled in place and never replaced;
		// notifyKeysChanged then redraws the grid.
		mAdapter = new WLBaseAdapter<DeviceIRInfo>(context, mKeys) {
			@Override
			protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
				TextView key = new TextView(context);
				key.setGravity(Gravity.CENTER);
				key.setMinHeight(mResources.getDimensionPixelSize(R.dimen.ir_key_height));
				return key;
			}

			@Override
			protected void bindView(Context context, View view, int pos, DeviceIRInfo item) {
				TextView key = (TextView) view;
				key.setText(item.getName());
				// The chosen colour wins over the learned colour, and only a learned key can
				// become the chosen one.
				int color = item.getCode().equals(mChoosedCode) ? R.color.ir_key_choosed
						: isLearned(item) ? R.color.ir_key_learned : R.color.ir_key_unlearned;
				key.setBackgroundColor(mResources.getColor(color));
			}
		};
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return root;
	}

	/** views above the keys; none here */
	protected void onCreateHeader(Context context, LinearLayout root) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().restartLoader(LOADER_KEYS, null, mKeysCallbacks);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so refresh events are handled only while
		// the fragment is resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	/** the gateway answered with the device's keys, which are now in T_DEVICE_IR */
	public void onEventMainThread(DeviceIrRefreshEvent event) {
		// Events for other devices are ignored; isAdded guards the call to the loader manager once
		// the fragment has left its activity.
		if (isAdded() && mDevice.getDeviceID().equals(event.devID)) {
			getLoaderManager().restartLoader(LOADER_KEYS, null, mKeysCallbacks);
		}
	}

	private final LoaderManager.LoaderCallbacks<List<DeviceIRInfo>> mKeysCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceIRInfo>>() {
		@Override
		public Loader<List<DeviceIRInfo>> onCreateLoader(int id, Bundle args) {
			IRDeviceKeysLoader loader = new IRDeviceKeysLoader(getActivity());
			// Selects by gateway ID and device ID and sorts by keyset, then code;
			// AllInfraredDeviceFragment relies on this order to group each appliance's keys.
			loader.setSelection("T_IR_GW_ID=? AND T_IR_DEV_ID=?");
			loader.setSelectionArgs(new String[] { mDevice.getDeviceGwID(), mDevice.getDeviceID() });
			loader.setSortOrder("T_IR_KEYSET, T_IR_CODE");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<DeviceIRInfo>> loader, List<DeviceIRInfo> data) {
			// mStoredKeys takes the loader's list, and mKeys is cleared before showKeys because
			// showKeys only appends.
			mStoredKeys = data;
			mKeys.clear();
			showKeys(data);
			notifyKeysChanged();
		}

		@Override
		public void onLoaderReset(Loader<List<DeviceIRInfo>> loader) {
		}
	};

	/** fills mKeys from the stored keys: here every general key, learned or not */
	protected void showKeys(List<DeviceIRInfo> stored) {
		IRSupportKeyCode keyCodes = IRSupportKeyCode.getInstance(getActivity());
		// One entry per table code, in table order: a stored key with that code in the general
		// keyset replaces the generated one, so its learned status shows; the other entries are
		// new keys with null status.
		for (String code : keyCodes.getKeyCodes()) {
			DeviceIRInfo key = findKey(KEYSET_GENERAL, code);
			mKeys.add(key != null ? key : newKey(KEYSET_GENERAL, IR_TYPE_KEY, code, keyCodes.getKeyName(code), null));
		}
	}

	protected void notifyKeysChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected DeviceIRInfo findKey(String keyset, String code) {
		for (DeviceIRInfo key : mStoredKeys) {
			if (keyset.equals(key.getKeyset()) && code.equals(key.getCode()))
				return key;
		}
		return null;
	}

	protected static DeviceIRInfo newKey(String keyset, String irType, String code, String name, String status) {
		DeviceIRInfo key = new DeviceIRInfo();
		key.setKeyset(keyset);
		key.setIRType(irType);
		key.setCode(code);
		key.setName(name);
		key.setStatus(status);
		return key;
	}

	private static boolean isLearned(DeviceIRInfo key) {
		return STATUS_LEARNED.equals(key.getStatus());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceIRInfo key = mKeys.get(position);
		// An unlearned key is learned on tap only in learn mode outside pick mode, and is
		// otherwise ignored; a learned key is picked in pick mode and sent otherwise.
		if (!isLearned(key)) {
			if (mLearnMode && !mPickMode)
				saveKeys(key.getKeyset(), key);
		} else if (mPickMode) {
			mChoosedCode = key.getCode();
			mAdapter.notifyDataSetChanged();
		} else {
			mDevice.createControlOrSetDeviceSendData(1, key.getCode(), false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press learns any key again, even one already learned, but only in learn mode
		// outside pick mode; otherwise the press is not consumed.
		if (!mLearnMode || mPickMode)
			return false;
		saveKeys(mKeys.get(position).getKeyset(), mKeys.get(position));
		return true;
	}

	/** stores the keyset at the gateway: its stored keys and the new ones, each as learned */
	protected void saveKeys(String keyset, DeviceIRInfo... newKeys) {
		List<JSONObject> batch = Lists.newArrayList();
		try {
			// The keyset's stored keys go in first, so the batch carries the whole keyset and not
			// just the new keys.
			for (DeviceIRInfo key : mStoredKeys) {
				if (keyset.equals(key.getKeyset()))
					batch.add(toJson(key));
			}
			for (DeviceIRInfo key : newKeys) {
				// Marks the caller's objects as learned in place, before they are turned into
				// JSON.
				key.setStatus(STATUS_LEARNED);
				batch.add(toJson(key));
			}
		} catch (JSONException e) {
			// A JSONException from put is rethrown unchecked, so callers need no handling.
			throw new IllegalStateException(e);
		}
		new IRJasonObjectUtil(getActivity(), mDevice).saveIrInfoBath(batch, keyset);
	}

	private static JSONObject toJson(DeviceIRInfo key) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("keyset", key.getKeyset());
		json.put("irType", key.getIRType());
		json.put("code", key.getCode());
		json.put("name", key.getName());
		json.put("status", key.getStatus());
		return json;
	}
}
