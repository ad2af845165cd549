/*
 * Builds a dialog with one button per colour in COLORS, a 0-100 light seek bar and an auto
 * checkbox, and hands each choice to the listener as a command string. disData parses an existing
 * command into sColor, sLight and sAuto. Those values seed the seek bar and the checkbox and are
 * read back through getColor, getLight and getAuto. showPickKeyDialog is the way to open the
 * dialog, since it parses the command and sets the listener before show. The static values are
 * shared by every instance and outlive the dialog.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.smarthome.hd.R;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.Locale;

/**
 * Dialog for an LED light's command: a colour ("1RRGGBB"), a light level ("2" and 0-255 in three
 * digits) or the auto mode ("91" auto, "90" common). The last parsed command is kept in static
 * fields for the views that show it.
 */
public class PickColorFragment extends DialogFragment {

	private static final String TAG = PickColorFragment.class.getSimpleName();
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
			Color.WHITE};

	/**
	 * These hold until a command is parsed: white, full light (255) and auto off.
	 */
	private static int sColor = Color.WHITE;
	private static int sLight = 255;
	private static boolean sAuto;

	private OnColorChoosedListener mListener;

	public interface OnColorChoosedListener {
		/** isColor: 0 mData is a colour, 1 a percent, 2 the auto flag (1 auto). */
		void onIColorChoosed(String code, int isColor, int mData);
	}

	/** Parses a command into the static state. */
	public static void disData(String epData) {
		// Anything shorter than two characters is ignored, so "2" on its own leaves the light
		// unchanged.
		if (epData == null || epData.length() < 2) {
			return;
		}
		try {
			char mode = epData.charAt(0);
			if (mode == '1' && epData.length() >= 7) {
				// The six hex digits get full alpha, so "1FF0000" gives 0xFFFF0000. A colour
				// command shorter than seven characters changes nothing.
				sColor = 0xFF000000 | Integer.parseInt(epData.substring(1, 7), 16);
			} else if (mode == '2') {
				// Reads the rest as a decimal level, so "2128" gives 128. A non-number is caught
				// below and leaves the old value.
				sLight = Integer.parseInt(epData.substring(1));
			} else if (mode == '9') {
				sAuto = epData.charAt(1) == '1';
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public static int getColor() {
		return sColor;
	}

	public static CharSequence getLight() {
		// Scales 0-255 to a whole percent with integer division: 255 gives "100%" and 128 gives
		// "50%".
		return sLight * 100 / 255 + "%";
	}

	public static boolean getAuto() {
		return sAuto;
	}

	public static void showPickKeyDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device,
			OnColorChoosedListener listener, String epData) {
		// Any dialog still held under TAG is removed in the same transaction, so only one shows at
		// a time.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			ft.remove(df);
		}
		disData(epData);
		PickColorFragment fragment = new PickColorFragment();
		fragment.mListener = listener;
		fragment.show(ft.addToBackStack(TAG), TAG);
	}

	private void choose(String code, int isColor, int data) {
		// Without a listener, a choice only updates the static values.
		if (mListener != null) {
			mListener.onIColorChoosed(code, isColor, data);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout colors = new LinearLayout(getActivity());
		for (final int color : COLORS) {
			Button button = new Button(getActivity());
			button.setBackgroundColor(color);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sColor = color;
					// Drops the alpha and prints six hex digits, so Color.RED gives "1FF0000". The
					// listener gets the full colour int as its data.
					choose(String.format(Locale.US, "1%06X", color & 0xFFFFFF), 0, color);
				}
			});
			colors.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(colors);
		SeekBar light = new SeekBar(getActivity());
		light.setMax(100);
		// The bar works in percent while sLight runs from 0 to 255.
		light.setProgress(sLight * 100 / 255);
		light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts back with integer division: progress 50 gives 127, which is sent as
				// "2127", and the listener also gets the percent, 50. It is sent only when the
				// drag ends, not on every step.
				sLight = seekBar.getProgress() * 255 / 100;
				choose(String.format(Locale.US, "2%03d", sLight), 1, seekBar.getProgress());
			}
		});
		content.addView(light);
		CheckBox auto = new CheckBox(getActivity());
		auto.setText(R.string.led_auto);
		auto.setChecked(sAuto);
		auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sAuto = isChecked;
				// Sends "91" with data 1 when checked and "90" with data 0 when unchecked.
				choose(isChecked ? "91" : "90", 2, isChecked ? 1 : 0);
			}
		});
		content.addView(auto);
		// The OK button has no action of its own, because every choice is sent as it is made.
		return new CustomDialog.Builder(getActivity()).setTitle(R.string.led_color_set).setContentView(content)
				.setPositiveButton(android.R.string.ok, null).setAutoDismiss(true).create(true, false);
	}
}
