/*
 * Opens the general keys of an infrared device as an editing dialog, with learn mode on and pick
 * mode off, so a tap on an unlearned key or a long press on any key learns it, and a tap on a
 * learned key sends it.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.smarthome.hd.fragment.device.ir.IRGeneralControlFragment;

/**
 * Device configuration of an infrared device of configure type 0: its general keys, learned and
 * sent from a dialog.
 */
public class IRDeviceKeysFragment extends IRGeneralControlFragment {
	private static final String TAG = IRDeviceKeysFragment.class.getSimpleName();

	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		showDialog(fm, ft, init(new IRDeviceKeysFragment(), device, false, true), TAG);
	}
}
