/*
 * Lists DeviceInfo items as multiple-choice rows and keeps which ones are checked in a BitSet
 * indexed by row position. Taps go through onSelection, and callers map the positions from
 * getBitSet back to getData. Only swapData clears the bits; a filter that changes the list leaves
 * them on the same positions.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.BitSet;
import java.util.List;

/**
 * Device endpoints to pick, one checked row each. Selection is kept by list position.
 */
public class AddDeviceInfoAdapter extends WLBaseAdapter<DeviceInfo> {
	/**
	 * Bit i set means row i is checked; positions past the data stay clear unless flipped.
	 */
	private final BitSet mBitSet = new BitSet();

	public AddDeviceInfoAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
	}

	/** New data starts with nothing selected. */
	@Override
	public void swapData(List<DeviceInfo> newData) {
		// Cleared before the swap so that the rebind caused by notifyDataSetChanged shows no stale
		// checks.
		mBitSet.clear();
		super.swapData(newData);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, DeviceInfo item) {
		CheckedTextView textView = (CheckedTextView) view;
		DeviceEPInfo epInfo = item.getDevEPInfo();
		String name = item.getName();
		// an endpoint with a name of its own is shown as "device-endpoint"
		if (epInfo != null && !TextUtils.isEmpty(epInfo.getEpName())) {
			// Example: "Lamp" with endpoint "Left" becomes "Lamp-Left"; a null or empty endpoint
			// name leaves "Lamp".
			name = name + "-" + epInfo.getEpName();
		}
		textView.setText(name);
		// Set on every bind, because a recycled row still shows the previous row's check.
		textView.setChecked(mBitSet.get(pos));
	}

	/** Toggles the row at pos. */
	public void onSelection(int pos) {
		mBitSet.flip(pos);
		// Rebinds the list so the check mark follows the bit.
		notifyDataSetChanged();
	}

	/** The selected positions. */
	public BitSet getBitSet() {
		// The live set, not a copy: whatever the caller changes shows on the next bind.
		return mBitSet;
	}
}
