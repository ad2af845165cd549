/*
 * Settings row with no value widget. A tap asks for a new sign-in by posting a sign-in request
 * event on the default event bus.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.event.SigninEvent;

import de.greenrobot.event.EventBus;

public class SwitchAccountEntity extends AbstractSystemEntity {
	private static final long serialVersionUID = 1L;
	
	public SwitchAccountEntity(Context context) {
		super(context, -1, R.string.preference_switch_account);
	}
	
	@Override
	public void initSystemState(Context context) {
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// The request goes to whichever subscriber handles SigninEvent. Both boolean flags are
		// passed as they stand.
		EventBus.getDefault().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, false, true));
	}

	@Override
	public View getShowView() {
		// Returns null because this row has no widget beside its title.
		return null;
	}
	
}
