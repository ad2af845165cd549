/*
 * Shows a number picker in a custom dialog and, on OK, sends the picked value as a control command
 * to the device's default end point. show() replaces any earlier fragment with the same tag, hands
 * over the device both directly and as arguments, and shows the dialog on the back stack.
 * onCreateDialog builds the picker from getTitleRes and getMaxValue, and onClick turns the value
 * into text with createCommand; subclasses change only these three hooks.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.NumberPicker;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.moduls.DeviceManager;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.Locale;

/**
 * Dialog that sets how many seconds an LED light (type 90) keeps each colour: sends "3" and the
 * seconds in three digits.
 */
public class SettingColorTimeFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = SettingColorTimeFragment.class.getSimpleName();

	protected TalletroDevice mDevice;
	protected NumberPicker mPicker;

	public static void showPickTimeDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		show(fm, ft, device, new SettingColorTimeFragment(), TAG);
	}

	static void show(FragmentManager fm, FragmentTransaction ft, TalletroDevice device, SettingColorTimeFragment f,
			String tag) {
		// An earlier dialog with this tag is removed in the same transaction, even while it shows,
		// so repeated calls do not stack dialogs.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(tag);
		if (df != null) {
			ft.remove(df);
		}
		f.mDevice = device;
		// The arguments carry the device's IDs for the lookup in onCreateDialog, where mDevice is
		// null after the system recreates the fragment.
		f.setArguments(DeviceCache.toArguments(device));
		f.show(ft.addToBackStack(tag), tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recreated by the system (a rotation): the device is found again by the IDs in the arguments.
		if (mDevice == null)
			mDevice = DeviceCache.getInstance(getActivity()).getDeviceByArguments(getActivity(), getArguments());
		mPicker = new NumberPicker(getActivity());
		// The picker runs from 1 to getMaxValue, so zero is never sent; here the range is 1 to 60
		// seconds.
		mPicker.setMinValue(1);
		mPicker.setMaxValue(getMaxValue());
		return new CustomDialog.Builder(getActivity()).setTitle(getTitleRes()).setContentView(mPicker)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null)
				.setAutoDismiss(true).create(true, false);
	}

	protected int getTitleRes() {
		return R.string.led_color_time;
	}

	protected int getMaxValue() {
		return 60;
	}

	protected String createCommand(int value) {
		// Zero-padded to three digits: 5 gives "3005" and 60 gives "3060".
		return String.format(Locale.US, "3%03d", value);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DeviceManager.controlDevice(getActivity(), mDevice, mDevice.getDefaultEndPoint(), null,
				createCommand(mPicker.getValue()));
	}
}
