/*
 * Settings row with a check box for running in the background, stored as a boolean preference that
 * reads as on when nothing has been saved yet.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.smarthome.hd.R;

public class RunOnBackgroundEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;

	private final CheckedTextView mCheckedTextView;
	private final Context context;

	public RunOnBackgroundEntity(Context context) {
		super(context, -1, R.string.run_backgroud);
		this.context = context;
		this.mCheckedTextView = new CheckedTextView(context);
		this.mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		// Default true, so before the first tap the box shows checked.
		mCheckedTextView.setChecked(getBoolean("P_KEY_RUN_ON_BACKGROUND", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// Each tap inverts the box and writes its new state. Nothing else is notified here.
		mCheckedTextView.toggle();
		putBoolean("P_KEY_RUN_ON_BACKGROUND", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		// Reload from the preference so the view reflects the saved flag each time it is
		// requested.
		initSystemState(context);
		return mCheckedTextView;
	}

}
