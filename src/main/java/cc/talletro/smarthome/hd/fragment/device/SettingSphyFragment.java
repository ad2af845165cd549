/*
 * Reuses the picker dialog with its own title, a range of 1 to 4 and a command of "1" followed by
 * the number without padding.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.smarthome.hd.R;

/**
 * Dialog that sets which user a blood pressure meter (type 48) measures next: sends "1" and the
 * user number.
 */
public class SettingSphyFragment extends SettingColorTimeFragment {

	private static final String TAG = SettingSphyFragment.class.getSimpleName();

	public static void showSeetingSphyDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		show(fm, ft, device, new SettingSphyFragment(), TAG);
	}

	@Override
	protected int getTitleRes() {
		return R.string.sphy_user;
	}

	@Override
	protected int getMaxValue() {
		return 4;
	}

	@Override
	protected String createCommand(int value) {
		// The value always has one digit, so no padding is needed: 3 gives "13".
		return "1" + value;
	}
}
