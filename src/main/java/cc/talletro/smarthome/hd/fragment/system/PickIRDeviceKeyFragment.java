/*
 * A non-cancelable dialog that lets the user pick one infrared key of a device and hands its code
 * to a listener. showPickKeyDialog builds it with the device, the listener and an IR-kind flag.
 * onViewCreated then embeds either the general IR control or the full infrared device fragment as
 * a child and wires OK and Cancel. OK reads the chosen code from the shown child, reports it and
 * closes. If no key is chosen, it shows a toast and stays open.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.fragment.device.ir.AllInfraredDeviceFragment;
import cc.talletro.smarthome.hd.fragment.device.ir.IRGeneralControlFragment;
import cc.talletro.smarthome.hd.interfaces.AttchTalletroDevice;

import com.yuantuo.customview.ui.CustomToast;

public class PickIRDeviceKeyFragment extends DialogFragment implements AttchTalletroDevice {

	private final static String TAG = PickIRDeviceKeyFragment.class.getSimpleName();

	private boolean mIsGeneralIR;
	private TalletroDevice mDevice;
	private OnIRDeviceKeyChoosedListener mChoosedListener;

	public static void showPickKeyDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device, OnIRDeviceKeyChoosedListener listener) {
		// Only one picker at a time: if one with this tag is still showing, the call returns. If
		// one exists but isn't showing, it is removed in the same transaction before the new one
		// is added.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}

			ft.remove(df);
		}

		PickIRDeviceKeyFragment pickKeyFragment = new PickIRDeviceKeyFragment();
		if (DeviceUtil.isDeviceConfigable(device)) {
			Configureable configureable = (Configureable) device;
			// Only configurable devices with configure type 0 use the general IR control. Every
			// other device, including a non-configurable one, uses the full infrared device view.
			pickKeyFragment.mIsGeneralIR = configureable.getConfigureType() == 0;
		}
		pickKeyFragment.mChoosedListener = listener;
		pickKeyFragment.attachTalletroDevice(device);
		// Back presses and outside taps don't close it; only the two buttons do.
		pickKeyFragment.setCancelable(false);
		
		// Adding to the back stack under TAG is what lets findFragmentByTag find this picker on
		// the next call.
		pickKeyFragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
	}
	
	@Override
	public void onDeviceOnLineStateChange(boolean onLine) {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The style is set before the dialog is built, so it has no title bar and the layout's
		// alertTitle serves as the title.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pick_ir_key_framework, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Recreated by the system (a rotation): the device and the row that asked are only known
		// to showPickKeyDialog, so the picker closes.
		if (mDevice == null) {
			setShowsDialog(false);
			dismiss();
			return;
		}
		
		final Fragment currentFragment;
		if (mIsGeneralIR) {
			currentFragment = IRGeneralControlFragment.newInstance(mDevice, true, false);
		} else {
			currentFragment = AllInfraredDeviceFragment.newInstance(mDevice, true);
		}

		// The chosen control is hosted in this dialog's infrare_framework container through the
		// child fragment manager.
		getChildFragmentManager().beginTransaction().replace(R.id.infrare_framework, currentFragment).commit();

		TextView titleText = (TextView) view.findViewById(R.id.alertTitle);
		titleText.setText(R.string.ir_key_set);
		view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// code stays null if the child reports no choice; it is then treated as nothing
				// selected.
				String code = null;
				if(currentFragment instanceof IRGeneralControlFragment){
					IRGeneralControlFragment irFragment = (IRGeneralControlFragment) currentFragment;
					code = irFragment.getChoosedViewCodeData();
				}else if(currentFragment instanceof AllInfraredDeviceFragment){
					AllInfraredDeviceFragment irFragment = (AllInfraredDeviceFragment) currentFragment;
					code = irFragment.getChoosedViewCodeData();
				}
				
				if (code == null) {
					CustomToast.showToast(getActivity(), getString(R.string.no_key_can_be_selected), Toast.LENGTH_SHORT, false);
				} else {
					if (mChoosedListener != null) {
						mChoosedListener.onIRDeviceKeyChoosed(code);
					}
					
					// The dialog is dismissed only on success, after the listener has received the
					// code.
					dismiss();
				}
			}
		});
	}

	public interface OnIRDeviceKeyChoosedListener {
		public void onIRDeviceKeyChoosed(String code);
	}

}
