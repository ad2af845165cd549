/*
 * Builds an anchored popup list that describes one device. A bindable device gets one line per
 * entry of its ep sequence, using the show name. Any other device gets one line per child device
 * name. A placeholder string is used when the list ends up empty. The constructor fills the
 * adapter once, and the two onEventMainThread handlers rebuild the list and swap it into that same
 * adapter when an event matches this device instance. showMenu toggles the popup and sizes it to
 * half the screen width, or to a quarter on dual-panel layouts.
 */
package cc.talletro.smarthome.hd.tools;

import android.graphics.drawable.Drawable;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.BaseActivity;
import cc.talletro.smarthome.hd.adapter.SingleDeviceInfoAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.event.DeviceBindSceneEvent;
import cc.talletro.smarthome.hd.event.DeviceEvent;

import com.yuantuo.customview.ui.ListPopupWindow;
import com.yuantuo.customview.ui.ScreenSize;

import java.util.List;
import java.util.Map;

public class DeviceRelativeInfoListMenu {

	private final TalletroDevice mDevice;
	private final BaseActivity mActivity;
	private final ListPopupWindow mListPopupWindow;
	private final SingleDeviceInfoAdapter singleDeviceInfoAdapter;

	/**
	 * Read once from resources in the constructor; it only decides the popup width in showMenu.
	 */
	private final boolean mUseDualPanel;

	public DeviceRelativeInfoListMenu(BaseActivity activity, View anchorView, TalletroDevice device) {
		this.mActivity = activity;
		this.mDevice = device;

		mUseDualPanel = activity.getResources().getBoolean(R.bool.use_dual_panel);

		// loadSingleDeviceInfos reads mDevice and mActivity, so both must be assigned before this
		// line runs.
		singleDeviceInfoAdapter = new SingleDeviceInfoAdapter(activity, loadSingleDeviceInfos());

		mListPopupWindow = new ListPopupWindow(activity);
		mListPopupWindow.setModal(true);
		mListPopupWindow.setAnchorView(anchorView);
		mListPopupWindow.setBackgroundDrawable(activity.getDrawable(R.drawable.device_favority_container_background));
		mListPopupWindow.setListSelector(activity.getDrawable(R.drawable.account_manager_selected_item_selector));
		mListPopupWindow.setAdapter(singleDeviceInfoAdapter);
	}

	public void setBackgroundDrawable(Drawable background) {
		mListPopupWindow.setBackgroundDrawable(background);
	}

	public void showMenu() {
		if (mListPopupWindow.isShowing())
			mListPopupWindow.dismiss();
		else {
			// Example: on a 1280-pixel-wide screen the popup is 640 wide, or 320 when the
			// dual-panel flag is set.
			int width = ScreenSize.screenWidth / 2;
			if (mUseDualPanel)
				width = ScreenSize.screenWidth / 4;
			mListPopupWindow.setWidth(width);
			// The negative horizontal offset equals the full popup width, and the negative
			// vertical offset equals the anchor's measured height, so the popup moves left and up
			// from its default spot below the anchor. If the anchor has not been measured yet, its
			// measured height is 0.
			mListPopupWindow.setHorizontalOffset(-width);
			mListPopupWindow.setVerticalOffset(-mListPopupWindow.getAnchorView().getMeasuredHeight());
			mListPopupWindow.show();
		}
	}

	public void dismissMenu() {
		mListPopupWindow.dismiss();
	}

	public TalletroDevice getTalletroDevice() {
		return this.mDevice;
	}

	private List<CharSequence> loadSingleDeviceInfos() {
		List<CharSequence> entities = Lists.newArrayList();

		TalletroDevice device = mDevice;
		boolean isBindable = DeviceUtil.isDeviceBindable(device);

		if (isBindable)
			getBindableDeviceInfo(entities, device);
		else
			getDeviceChildsInfo(entities, device);

		if (entities.isEmpty())
			entities.add(mActivity.getResources().getString(R.string.device_no_child_device));
		return entities;
	}

	/**
	 * The unchecked cast relies on callers passing only devices that DeviceUtil.isDeviceBindable
	 * accepted. Entries are numbered from 1 while the ep index passed to getShowName starts at 0,
	 * so the third entry reads "3.", a tab, then getShowName("2").
	 */
	private void getBindableDeviceInfo(List<CharSequence> entities, TalletroDevice device) {
		@SuppressWarnings("unchecked")
		IBindableDevice<Map<String, SceneInfo>> bindableDevice = (IBindableDevice<Map<String, SceneInfo>>) device;
		final CharSequence[] epCharSequences = bindableDevice.getEpSequences();
		final int length = epCharSequences.length;
		for (int i = 0; i < length; ++i) {
			String epIndex = String.valueOf(i);
			StringBuilder sb = new StringBuilder();
			sb.append((i + 1)).append(".").append("\t").append(bindableDevice.getShowName(epIndex));
			entities.add(sb);
		}
	}

	/**
	 * Iterates mDevice's children rather than the device parameter. A null or empty child list
	 * adds nothing, which leaves the caller to add the placeholder.
	 */
	private void getDeviceChildsInfo(List<CharSequence> entities, TalletroDevice device) {
		List<TalletroDevice> childDevices = mDevice.getChildDevices();
		if (childDevices != null && !childDevices.isEmpty()) {
			int index = 0;
			for (TalletroDevice childDevice : childDevices) {
				StringBuilder sb = new StringBuilder();
				sb.append((++index)).append(".").append("\t").append(childDevice.getDeviceName());
				entities.add(sb);
			}
		}
	}

	public void onEventMainThread(DeviceEvent event) {
		TalletroDevice device = mDevice;
		DeviceInfo info = event.deviceInfo;
		// Refreshes only when the event's gateway and device ids match this device and its action
		// equals "2"; events with any other action are ignored.
		if (DeviceTool.isSameDeviceInstance(device, info.getGwID(), info.getDevID()) && StringUtil.equals("2", event.action))
			singleDeviceInfoAdapter.swapData(loadSingleDeviceInfos());
	}

	/**
	 * Any scene-binding event for this same device rebuilds the list, with no check on an action.
	 */
	public void onEventMainThread(DeviceBindSceneEvent event) {
		TalletroDevice device = mDevice;
		if (DeviceTool.isSameDeviceInstance(device, event.gwID, event.devID)) {
			singleDeviceInfoAdapter.swapData(loadSingleDeviceInfos());
		}
	}
}
