/*
 * Settings row with a check box for the shake option, saved as a boolean preference that is off
 * when nothing has been stored yet.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.smarthome.hd.R;

public class OpenShakeEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;

	private final CheckedTextView mCheckedTextView;
	private final Context context;

	public OpenShakeEntity(Context context) {
		super(context, -1, R.string.open_shake);
		this.context = context;
		this.mCheckedTextView = new CheckedTextView(context);
		this.mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_OPEN_SHAKE", false));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// Toggle first, then save the box's new state, so the stored flag matches what is shown.
		mCheckedTextView.toggle();
		putBoolean("P_KEY_OPEN_SHAKE", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		// Re-read the saved flag on every fetch, so the box shows the stored value rather than
		// whatever state the widget was left in.
		initSystemState(context);
		return mCheckedTextView;
	}

}
