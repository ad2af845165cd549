/*
 * Settings row with a check box for vibrating on alarm notes, stored as a boolean preference that
 * defaults to on. Only the preference changes here.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.smarthome.hd.R;

public class VibratingReminderEntity extends AbstractSystemEntity{
	private static final long serialVersionUID = 1L;

	private final CheckedTextView mCheckedTextView;
	private final Context context;
	
	public VibratingReminderEntity(Context context) {
		super(context, -1, R.string.vibrating_reminder);
		this.context = context;
		this.mCheckedTextView = new CheckedTextView(context);
		this.mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		mCheckedTextView.toggle();
		// Saved right after toggling, so the next reload in getShowView shows the same state.
		putBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		// Sync the box with the stored flag before handing out the view.
		initSystemState(context);
		return mCheckedTextView;
	}
}
