/*
 * Shows a one-field dialog prefilled with the device's name. On OK with a non-empty name, it sends
 * DeviceManager.editDeviceInfo a DeviceInfo holding the device's ids, type, room and the new name.
 * The device is handed over directly, and its ids are also stored in the arguments so that a
 * recreated fragment can find it again in DeviceCache.
 */
package cc.talletro.smarthome.hd.fragment.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.EditText;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.moduls.DeviceManager;

import com.yuantuo.customview.ui.CustomDialog;

/**
 * Dialog that renames a device through its gateway.
 */
public class EditDeviceInfoFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = EditDeviceInfoFragment.class.getSimpleName();

	private TalletroDevice mDevice;
	private EditText mNameEdit;

	/** At most one instance under TAG; a showing one is left alone. */
	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			// A dialog that is showing wins and the call does nothing; a fragment without a
			// showing dialog is removed in the same transaction before the new one is added.
			if (df.getDialog() != null && df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}
		EditDeviceInfoFragment fragment = new EditDeviceInfoFragment();
		fragment.mDevice = device;
		fragment.setArguments(DeviceCache.toArguments(device));
		// Added to the back stack under TAG, so Back pops it.
		fragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recreated by the system (a rotation): the device is found again by the IDs in the arguments.
		if (mDevice == null)
			mDevice = DeviceCache.getInstance(getActivity()).getDeviceByArguments(getActivity(), getArguments());
		mNameEdit = new EditText(getActivity());
		mNameEdit.setSingleLine(true);
		mNameEdit.setText(mDevice.getDeviceName());
		// Auto-dismiss is off, so an empty name can keep the dialog open with an error; onClick
		// dismisses the dialog itself.
		return new CustomDialog.Builder(getActivity()).setTitle(R.string.device_edit_name).setContentView(mNameEdit)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this)
				.setAutoDismiss(false).create(false, false);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The name is trimmed, so a name made only of spaces counts as empty.
			String name = mNameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				mNameEdit.setError(getString(R.string.hint_not_null));
				return;
			}
			TalletroDevice device = mDevice;
			DeviceInfo info = new DeviceInfo();
			info.setGwID(device.getDeviceGwID());
			info.setDevID(device.getDeviceID());
			info.setType(device.getDeviceType());
			info.setRoomID(device.getDeviceRoomID());
			info.setName(name);
			DeviceManager.editDeviceInfo(getActivity(), info, device.getDefaultEndPoint(), null, null);
		}
		dialog.dismiss();
	}
}
