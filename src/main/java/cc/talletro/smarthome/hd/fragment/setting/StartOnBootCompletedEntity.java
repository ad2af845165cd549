/*
 * Settings row with a check box for starting once the device finishes booting. The choice is a
 * boolean preference that defaults to on, is read whenever the view is shown and is written on
 * every tap.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.smarthome.hd.R;

public class StartOnBootCompletedEntity extends AbstractSystemEntity {
	private static final long serialVersionUID = 1L;

	private final CheckedTextView mCheckedTextView;
	private final Context context;
	
	public StartOnBootCompletedEntity(Context context) {
		super(context, -1, R.string.run_when_boot);
		this.context = context;
		this.mCheckedTextView = new CheckedTextView(context);
		this.mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}
	
	@Override
	public void initSystemState(Context context) {
		// With no saved value the box starts checked.
		mCheckedTextView.setChecked(getBoolean("P_KEY_START_ON_BOOT_COMPLETED", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// Toggle, then persist. The stored flag is what getShowView reads back.
		mCheckedTextView.toggle();
		putBoolean("P_KEY_START_ON_BOOT_COMPLETED", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCheckedTextView;
	}

}
