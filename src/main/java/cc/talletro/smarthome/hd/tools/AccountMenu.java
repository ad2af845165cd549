package cc.talletro.smarthome.hd.tools;

import android.app.Activity;
import android.view.View;

import cc.talletro.smarthome.hd.event.SigninEvent;

import de.greenrobot.event.EventBus;

/**
 * The account entry of an activity: while the activity is in front, AccountManager opens the
 * sign-in dialog through it.
 */
public class AccountMenu {
	private final Activity mActivity;

	/** anchor: the view the menu drops from; null for the action bar */
	public AccountMenu(Activity activity, View anchor) {
		mActivity = activity;
	}

	public void onActivityResumed() {
		AccountManager.getAccountManger().attachAccountMenu(this);
	}

	/** posts the sign-in request on the activity's thread, where its subscriber shows the dialog */
	void requestSignin() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, false, false));
			}
		});
	}
}
