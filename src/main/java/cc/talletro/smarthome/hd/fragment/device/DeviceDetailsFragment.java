/*
 * Shows one TalletroDevice. attachTalletroDevice moves the state listener to the new device and
 * rebuilds the view if it exists. showDevice lets the device create its own view inside the
 * content area, and refreshViewStatus writes the name and state. Device and refresh events look
 * the device up again in DeviceCache and reattach it when the cache holds another object.
 * Online-state changes come from another thread and are posted to the view, and onDestroy detaches
 * the device.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.event.DevRefreshEvent;
import cc.talletro.smarthome.hd.event.DeviceEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.smarthome.hd.moduls.FavorityTracker;
import cc.talletro.smarthome.hd.tools.DeviceRelativeInfoListMenu;
import cc.talletro.smarthome.hd.tools.DeviceTool;

/**
 * The details of one device: its name and state, a favourite switch, the list of its endpoints or
 * child devices, and the device's own view (its IViewResource), kept up to date on device data.
 */
public class DeviceDetailsFragment extends TalletroFragment implements AttchTalletroDevice {

	public static final String TAG = DeviceDetailsFragment.class.getSimpleName();

	private TalletroDevice mDevice;
	private ViewGroup mDeviceContainer;
	private TextView mNameView;
	private TextView mStateView;
	private DeviceRelativeInfoListMenu mRelativeInfoMenu;

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		// The old device must stop calling back before the new one registers; otherwise a replaced
		// device would keep this fragment referenced and refreshing.
		if (mDevice != null) {
			mDevice.unregisterStateChangeListener(this);
		}
		mDevice = device;
		if (device != null) {
			device.registerStateChangeListener(this);
		}
		// mDeviceContainer is null before onViewCreated and after onDestroyView; in the first case
		// onViewCreated builds the view later.
		if (mDeviceContainer != null) {
			showDevice(null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_device_details, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDeviceContainer = (ViewGroup) view.findViewById(R.id.device_details_content);
		mNameView = (TextView) view.findViewById(R.id.device_name);
		mStateView = (TextView) view.findViewById(R.id.device_state);
		final CompoundButton favority = (CompoundButton) view.findViewById(R.id.device_details_favority);
		favority.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavorityTracker tracker = new FavorityTracker();
				// isChecked already holds the new state when the click arrives: checked adds the
				// device as a favourite, unchecked removes it.
				if (favority.isChecked()) {
					tracker.traceFavorityDevice(mDevice.getDeviceGwID(), mDevice.getDeviceID(),
							mDevice.getDefaultEndPoint(), null, null);
				} else {
					tracker.traceDeleteDevice(mDevice.getDeviceGwID(), mDevice.getDeviceID());
				}
			}
		});
		view.findViewById(R.id.device_details_relative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is made once and registered on the event bus; onDestroyView unregisters
				// and drops it.
				if (mRelativeInfoMenu == null) {
					mRelativeInfoMenu = new DeviceRelativeInfoListMenu(mActivity, v, mDevice);
					getEventBus().register(mRelativeInfoMenu);
				}
				mRelativeInfoMenu.showMenu();
			}
		});
		showDevice(savedInstanceState);
	}

	/** Puts the device's own view into the content area. */
	private void showDevice(Bundle savedInstanceState) {
		View root = getView();
		// Clears the previous device's view first, so switching devices never leaves two views; a
		// null device hides the whole fragment view.
		mDeviceContainer.removeAllViews();
		root.setVisibility(mDevice == null ? View.INVISIBLE : View.VISIBLE);
		if (mDevice == null) {
			return;
		}
		((CompoundButton) root.findViewById(R.id.device_details_favority)).setChecked(new FavorityTracker()
				.whetherAlreadyContainDevice(mDevice.getDeviceGwID(), mDevice.getDeviceID()));
		// Only devices that build their own view get one. A null view adds nothing, and
		// refreshViewStatus then skips initViewStatus.
		if (mDevice.createdDeviceViewResource()) {
			View deviceView = mDevice.onCreateView(LayoutInflater.from(getActivity()), mDeviceContainer,
					savedInstanceState);
			if (deviceView != null) {
				mDeviceContainer.addView(deviceView);
				mDevice.onViewCreated(deviceView, savedInstanceState);
			}
		}
		refreshViewStatus();
	}

	private void refreshViewStatus() {
		mNameView.setText(mDevice.getDeviceName());
		mStateView.setText(mDevice.isDeviceOnLine() ? mDevice.parseDataWithProtocol(false)
				: getString(R.string.device_offline));
		if (mDeviceContainer.getChildCount() > 0) {
			mDevice.initViewStatus();
		}
	}

	/** New data of this device: the cache may hold a new object for it. */
	public void onEventMainThread(DeviceEvent event) {
		// Ignores events without device info and events for another device.
		if (mDevice == null || event.deviceInfo == null
				|| !DeviceTool.isSameDeviceInstance(mDevice, event.deviceInfo.getGwID(), event.deviceInfo.getDevID())) {
			return;
		}
		reattachFromCache();
	}

	public void onEventMainThread(DevRefreshEvent event) {
		if (mDevice != null) {
			reattachFromCache();
		}
	}

	private void reattachFromCache() {
		// The cache may return a different object for the same ids, or null. Either way,
		// reattaching moves the listener and rebuilds or hides the view.
		TalletroDevice device = DeviceCache.getInstance(getActivity()).getDeviceByID(getActivity(),
				mDevice.getDeviceGwID(), mDevice.getDeviceID());
		if (device != mDevice) {
			attachTalletroDevice(device);
		} else if (getView() != null) {
			refreshViewStatus();
		}
	}

	/** Told on the gateway's thread. */
	@Override
	public void onDeviceOnLineStateChange(boolean onLine) {
		View view = getView();
		if (view != null) {
			// Posting moves the work to the UI thread. The checks are made again inside because
			// the view or the device may be gone by the time it runs.
			view.post(new Runnable() {
				@Override
				public void run() {
					if (getView() != null && mDevice != null) {
						refreshViewStatus();
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// The menu belongs to this view, so it is unregistered from the bus and closed along with
		// it.
		if (mRelativeInfoMenu != null) {
			getEventBus().unregister(mRelativeInfoMenu);
			mRelativeInfoMenu.dismissMenu();
			mRelativeInfoMenu = null;
		}
		mDeviceContainer = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Detaching unregisters the state listener; mDeviceContainer is already null here, so no
		// view work follows.
		attachTalletroDevice(null);
		super.onDestroy();
	}
}
