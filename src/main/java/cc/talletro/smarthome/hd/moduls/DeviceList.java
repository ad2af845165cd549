/*
 * Wraps a popup menu whose list is rebuilt from the device cache each time it is shown: a cancel
 * entry first, then the current gateway's devices category by category, optionally limited to the
 * given device types. The adapter holds the same list object, which is cleared and refilled in
 * place before the adapter is notified. A selection goes to the registered listener with its raw
 * position, so position 0 is the cancel entry.
 */
package cc.talletro.smarthome.hd.moduls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.SimpleDeviceInfoAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.tools.AccountManager;

import com.yuantuo.customview.action.AbstractPopWindow;
import com.yuantuo.customview.action.menu.ActionPopMenu;
import com.yuantuo.customview.ui.ScreenSize;

import java.util.Arrays;
import java.util.List;

/**
 * Popup menu for picking one of the current gateway's devices, headed by a cancel entry (devID
 * "-1"); the twin of SceneList.
 */
public class DeviceList {

	private final Context mContext;
	private final List<String> mTypeConditions;
	/**
	 * Shared with the adapter; only ever cleared and refilled, never replaced, so the adapter
	 * always sees the current entries.
	 */
	private final List<DeviceInfo> mDeviceListInfo = Lists.newArrayList();
	private final SimpleDeviceInfoAdapter mAdapter;
	private final ActionPopMenu mPopMenu;
	private OnDeviceListItemClickListener mItemClickListener;

	/** deviceTypeConditions: the device types offered, or null for all. */
	public DeviceList(Context context, String[] deviceTypeConditions) {
		mContext = context;
		// Wrapped as a list so the filter can use contains().
		mTypeConditions = deviceTypeConditions == null ? null : Arrays.asList(deviceTypeConditions);
		// Filled before the adapter is created, because the adapter takes this same list.
		resetListInfo();
		mAdapter = new SimpleDeviceInfoAdapter(context, mDeviceListInfo);
		mPopMenu = new ActionPopMenu(context);
		mPopMenu.setTitle(R.string.hint_select_device);
		mPopMenu.setTitleBackground(R.color.holo_gray_dark);
		mPopMenu.setDivider(context.getResources().getDrawable(R.drawable.divider_vertical_holo_dark));
		mPopMenu.setAdapter(mAdapter);
		mPopMenu.setOnActionPopMenuItemSelectListener(new AbstractPopWindow.OnActionPopMenuItemSelectListener() {
			@Override
			public void onActionPopMenuItemSelect(int pos) {
				if (mItemClickListener != null) {
					// Position 0 yields the cancel entry, so listeners tell it apart by its ID.
					mItemClickListener.onDeviceListItemClicked(DeviceList.this, pos, mAdapter.getItem(pos));
				}
			}
		});
	}

	private void resetListInfo() {
		mDeviceListInfo.clear();
		// The cancel entry is always first; with no current gateway it is the only entry.
		DeviceInfo cancel = new DeviceInfo();
		cancel.setDevID("-1");
		mDeviceListInfo.add(cancel);
		AccountManager am = AccountManager.getAccountManger();
		if (am.mCurrentInfo == null) {
			return;
		}
		DeviceCache cache = DeviceCache.getInstance(mContext);
		// Devices come in Category enum order, and within a category in the order the cache
		// returns them.
		for (Category category : Category.values()) {
			for (TalletroDevice device : cache.getDeviceByCategory(am.mCurrentInfo.getGwID(), category)) {
				// The device type must match an entry exactly; with {"02"}, only type 02 devices
				// are offered.
				if (mTypeConditions == null || mTypeConditions.contains(device.getDeviceType())) {
					mDeviceListInfo.add(device.getDeviceInfo());
				}
			}
		}
	}

	public void dismiss() {
		mPopMenu.dismiss();
	}

	public void show(View view) {
		// Rebuilt on every show, so devices added or removed since construction are reflected.
		resetListInfo();
		mAdapter.notifyDataSetChanged();
		Resources resources = mContext.getResources();
		mPopMenu.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.holo_gray_light)));
		// In dual-panel layout the popup is a third of the screen wide, otherwise as wide as its
		// content; the height is two thirds of the screen, so 800 px tall gives 533.
		int w = resources.getBoolean(R.bool.use_dual_panel) ? ScreenSize.screenWidth / 3 : LayoutParams.WRAP_CONTENT;
		mPopMenu.setLayoutParams(w, (int) (ScreenSize.screenHeight / 1.5));
		mPopMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void setOnDeviceListItemClickListener(OnDeviceListItemClickListener listener) {
		mItemClickListener = listener;
	}

	public interface OnDeviceListItemClickListener {

		void onDeviceListItemClicked(DeviceList deviceList, int position, DeviceInfo info);

	}
}
