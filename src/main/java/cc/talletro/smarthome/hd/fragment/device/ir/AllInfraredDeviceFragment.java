/*
 * Lists the appliances stored for an infrared device in a drop view, and shows the keys of the
 * chosen appliance. Outside pick mode, two more drop views add an appliance: choosing an
 * air-conditioner brand or a set-top box builds one key per code of the key table and hands them
 * all to saveKeys. showKeys runs on every load and on every change of appliance; it rebuilds the
 * appliance list from the stored keys and fills mKeys with the chosen appliance's keys, using
 * mCategoryIndex.
 */
package cc.talletro.smarthome.hd.fragment.device.ir;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.uirc.IRSupportACBrand;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.IRSupportSTB;
import cc.talletro.app.model.device.uirc.parse.BrandParse;
import cc.talletro.app.model.device.uirc.parse.STBParse;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.AllIRACBrandAdapter;
import cc.talletro.smarthome.hd.adapter.AllIRBoxAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.view.TaskDropChooseView;

import java.util.List;

/**
 * The all-infrared list: the appliances the device holds (an air-conditioner brand or a set-top
 * box of the IR table, each a keyset "AC" or "STB" + its id) and the keys of the one chosen. A
 * key's code is its keyset followed by the key's code in the IR table. Outside pick mode an
 * appliance is added from the two lists of the IR table.
 */
public class AllInfraredDeviceFragment extends IRGeneralControlFragment {

	private static final String IR_TYPE_AC = "AC";
	private static final String IR_TYPE_STB = "STB";

	/**
	 * Distinct keysets of the stored keys in load order; item i matches item i of
	 * mCategoryAdapter, and mCategoryIndex points into both.
	 */
	private final List<String> mKeysets = Lists.newArrayList();
	private ArrayAdapter<String> mCategoryAdapter;
	private TaskDropChooseView mCategoryView;
	private int mCategoryIndex;

	public static AllInfraredDeviceFragment newInstance(TalletroDevice device, boolean pickMode) {
		return init(new AllInfraredDeviceFragment(), device, pickMode, false);
	}

	/** the appliance shown first, by its place in the device's list */
	public void setCategoryIndex(int index) {
		mCategoryIndex = index;
	}

	@Override
	protected void onCreateHeader(Context context, LinearLayout root) {
		if (!mPickMode) {
			final List<BrandParse.ACBrand> brands = IRSupportACBrand.getInstance(context).getACBrands();
			final List<STBParse.Box> boxes = IRSupportSTB.getInstance(context).getBoxes();
			TaskDropChooseView acView = addDropView(context, root, R.string.ir_add_ac_brand);
			acView.setAdapter(new AllIRACBrandAdapter(context, brands));
			acView.setOnDropItemSelectedListener(new TaskDropChooseView.OnDropItemSelectedListener() {
				@Override
				public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
					addCategory(IR_TYPE_AC, brands.get(pos).getId());
				}
			});
			TaskDropChooseView boxView = addDropView(context, root, R.string.ir_add_stb);
			boxView.setAdapter(new AllIRBoxAdapter(context, boxes));
			boxView.setOnDropItemSelectedListener(new TaskDropChooseView.OnDropItemSelectedListener() {
				@Override
				public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
					addCategory(IR_TYPE_STB, boxes.get(pos).getId());
				}
			});
		}
		// Created in pick mode too, because showKeys always fills it; it exists before the first
		// load finishes, since onActivityCreated starts the loader after onCreateView.
		mCategoryView = addDropView(context, root, R.string.ir_no_appliance);
		mCategoryAdapter = new ArrayAdapter<String>(context, R.layout.common_task_drop_item);
		mCategoryView.setAdapter(mCategoryAdapter);
		mCategoryView.setOnDropItemSelectedListener(new TaskDropChooseView.OnDropItemSelectedListener() {
			@Override
			public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
				// Keeps the choice and redraws from mStoredKeys without reloading; mKeys is
				// cleared first because showKeys only appends.
				mCategoryIndex = pos;
				mKeys.clear();
				showKeys(mStoredKeys);
				notifyKeysChanged();
			}
		});
	}

	private static TaskDropChooseView addDropView(Context context, LinearLayout root, int defaultText) {
		TaskDropChooseView view = new TaskDropChooseView(context);
		view.setDefaultValueShow(defaultText);
		view.reset2DefaultValue();
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/** every key of the IR table, as the keys of the appliance */
	private void addCategory(String irType, String id) {
		// For example, irType "AC" and id "12" give keyset "AC12", and a table code "01" then
		// gives the key code "AC1201".
		String keyset = irType + id;
		IRSupportKeyCode keyCodes = IRSupportKeyCode.getInstance(getActivity());
		List<DeviceIRInfo> keys = Lists.newArrayList();
		for (String code : keyCodes.getKeyCodes()) {
			// Status is null here; saveKeys marks every new key as learned before it builds the
			// batch.
			keys.add(newKey(keyset, irType, keyset + code, keyCodes.getKeyName(code), null));
		}
		saveKeys(keyset, keys.toArray(new DeviceIRInfo[keys.size()]));
	}

	/** the keys of the chosen appliance */
	@Override
	protected void showKeys(List<DeviceIRInfo> stored) {
		mKeysets.clear();
		mCategoryAdapter.clear();
		for (DeviceIRInfo key : stored) {
			// contains keeps each keyset once, and the loader sorts the stored keys by keyset, so
			// each appliance's keys come together.
			if (!mKeysets.contains(key.getKeyset())) {
				mKeysets.add(key.getKeyset());
				mCategoryAdapter.add(getCategoryName(key));
			}
		}
		// With no appliances, the drop view goes back to its default text and mKeys stays empty.
		if (mKeysets.isEmpty()) {
			mCategoryView.reset2DefaultValue();
			return;
		}
		// An index past the end, for example one set by setCategoryIndex or left over from a
		// longer list, falls back to the first appliance.
		if (mCategoryIndex >= mKeysets.size())
			mCategoryIndex = 0;
		String keyset = mKeysets.get(mCategoryIndex);
		mCategoryView.setSelectedValueShow(mCategoryAdapter.getItem(mCategoryIndex));
		for (DeviceIRInfo key : stored) {
			if (keyset.equals(key.getKeyset()))
				mKeys.add(key);
		}
	}

	/** the brand or box of the IR table that the key's keyset names */
	private String getCategoryName(DeviceIRInfo key) {
		// A keyset is the IR type followed by the table id, so the id is the rest of the keyset
		// after the type; a keyset that does not start with its type is shown as it is.
		String irType = String.valueOf(key.getIRType());
		if (!key.getKeyset().startsWith(irType))
			return key.getKeyset();
		String id = key.getKeyset().substring(irType.length());
		// Any type other than "AC" is looked up among the set-top boxes; an id found in neither
		// list falls through to the raw keyset.
		if (IR_TYPE_AC.equals(key.getIRType())) {
			for (BrandParse.ACBrand brand : IRSupportACBrand.getInstance(getActivity()).getACBrands()) {
				if (brand.getId().equals(id))
					return getString(R.string.ir_category_ac, brand.getName());
			}
		} else {
			for (STBParse.Box box : IRSupportSTB.getInstance(getActivity()).getBoxes()) {
				if (box.getId().equals(id))
					return getString(R.string.ir_category_stb, box.getName());
			}
		}
		return key.getKeyset();
	}
}
