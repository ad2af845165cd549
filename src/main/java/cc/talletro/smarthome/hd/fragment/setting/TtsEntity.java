/*
 * Settings row with a check box for spoken alarm notes. Each tap flips and saves the flag, which
 * defaults to on, and starts or stops the GoogleTtsManager service to match.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.service.GoogleTtsManager;

public class TtsEntity extends AbstractSystemEntity{
	private static final long serialVersionUID = 1L;

	private final CheckedTextView mCheckedTextView;
	private final Context context;

	public TtsEntity(Context context) {
		super(context, -1, R.string.voice_alarm);
		this.context = context;
		this.mCheckedTextView = new CheckedTextView(context);
		this.mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}
	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		mCheckedTextView.toggle();
		putBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", mCheckedTextView.isChecked());
		// The service follows the new box state, so a tap that turns the option on starts the
		// service and a tap that turns it off stops it.
		if(mCheckedTextView.isChecked()){
			context.startService(new Intent(context,GoogleTtsManager.class));
		}else{
			context.stopService(new Intent(context,GoogleTtsManager.class));
		}
	}

	@Override
	public View getShowView() {
		// Reload from the saved flag so the box matches the stored setting whenever the row is
		// shown.
		initSystemState(context);
		return mCheckedTextView;
	}

}
