/*
 * Opens the all-infrared list as an editing dialog for one device, with pick mode off so
 * appliances can be added from the IR table, learn mode off, and a chosen appliance shown first.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.smarthome.hd.fragment.device.ir.AllInfraredDeviceFragment;

/**
 * Device configuration of an infrared device of configure type 1: the appliances of the
 * all-infrared list, added and sent from a dialog.
 */
public class IRAllDeviceKeysFragment extends AllInfraredDeviceFragment {
	private static final String TAG = IRAllDeviceKeysFragment.class.getSimpleName();

	/** categoryIndex: the device's appliance shown first */
	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device,
			int categoryIndex) {
		IRAllDeviceKeysFragment fragment = init(new IRAllDeviceKeysFragment(), device, false, false);
		// An index past the device's appliances falls back to the first appliance when the keys
		// are shown.
		fragment.setCategoryIndex(categoryIndex);
		showDialog(fm, ft, fragment, TAG);
	}
}
