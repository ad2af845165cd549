/*
 * Shows a non-cancelable dialog with a seek bar for changing a percentage held by either a
 * ShakeEntity or a MifareSectorInfo. The static show method stores the object and sets the
 * matching flag. createView seeds the bar and label from the object's current value, and the OK
 * handler writes the new value back into that same object as a decimal string. An event is posted
 * on the default EventBus only when the chosen value differs from the stored one.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.ShakeEntity;
import cc.talletro.smarthome.hd.event.NFCEvent;
import cc.talletro.smarthome.hd.event.ShakeEvent;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;

import com.yuantuo.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

public class AdjustValueFragment extends DialogFragment {
	private static final String TAG = AdjustValueFragment.class.getSimpleName();

	private SeekBar mSeekBar;
	private TextView mTextView;
	private ShakeEntity mShakeEntity;
	/**
	 * Both flags are set from the runtime type of the object given to showAdjustValueDialog. Any
	 * other type leaves both false, so the dialog opens with no preset value and OK changes
	 * nothing.
	 */
	private boolean isShake;//震动
	private boolean isNFC;//NFC
	private MifareSectorInfo mMifareSectorInfo;
	
	public static void showAdjustValueDialog(FragmentManager fm, FragmentTransaction ft, Object object) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			// A showing instance blocks a second one. A leftover instance whose dialog is hidden
			// is removed in the same transaction before the new one is added.
			if (df.getDialog().isShowing()) {
				return;
			} else {
				ft.remove(df);
			}
		}
		AdjustValueFragment fragment = new AdjustValueFragment();
		if(object instanceof ShakeEntity){
			fragment.isShake = true;
			fragment.mShakeEntity = (ShakeEntity) object;
		}
		if(object instanceof MifareSectorInfo){
			fragment.isNFC = true;
			fragment.mMifareSectorInfo = (MifareSectorInfo) object;
		}
		fragment.setCancelable(false);
		// The transaction goes on the back stack under the same tag that the lookup above searches
		// for.
		fragment.show(ft.addToBackStack(TAG), TAG);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setContentView(createView());
		builder.setTitle(R.string.hint_choose_process);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int progress = mSeekBar.getProgress();
				// The stored text is parsed with StringUtil.toInteger and compared to the bar. For
				// stored "40" and progress 40, nothing is written or posted.
				if(isShake && StringUtil.toInteger(mShakeEntity.epData) != progress){
					mShakeEntity.epData = progress + "";
					EventBus.getDefault().post(new ShakeEvent("2",null,null,false));
				}
				if (isNFC && StringUtil.toInteger(mMifareSectorInfo.getBeginData())!= progress) {
					mMifareSectorInfo.setBeginData(progress+"");
					EventBus.getDefault().post(new NFCEvent(2, false, null,null));
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create(true, false);
	}
	
	public View createView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_adjust_value, null);
		mTextView = (TextView) view.findViewById(R.id.value_prompt);
		mSeekBar = (SeekBar) view.findViewById(R.id.adjust_value);
		// The flags and objects must be set before the dialog is built, because they are read here
		// when onCreateDialog calls this method.
		if(isShake){
			int m = StringUtil.toInteger(mShakeEntity.epData);
			mSeekBar.setProgress(m);
			mTextView.setText(String.valueOf(m) + "%");
		}
		if(isNFC){
			int m = StringUtil.toInteger(mMifareSectorInfo.getBeginData());
			mSeekBar.setProgress(m);
			mTextView.setText(String.valueOf(m) + "%");
		}
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Keeps the label in step with every change, whether it comes from the user or
				// from setProgress above.
				mTextView.setText(String.valueOf(progress) + "%");
			}
		});
		
		return view;
	}
}
