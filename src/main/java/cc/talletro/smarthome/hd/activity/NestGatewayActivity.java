/*
 * Base for screens that need a gateway connection and NFC reading. Each resume either dismisses a
 * leftover sign-in dialog or asks for sign-in, and the lifecycle is relayed to a
 * MifareSectorParse.
 */
package cc.talletro.smarthome.hd.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.SigninFragment;
import cc.talletro.smarthome.hd.nfc.MifareSectorParse;

public class NestGatewayActivity extends EventBusActivity {
	private final MifareSectorParse mMifareSectorParse = new MifareSectorParse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMifareSectorParse.init(this);
	}

	/**
	 * Left empty; subclasses such as MoreDetailsActivity set their content in onCreate.
	 */
	@Override
	public void initContentView() {

	}

	@Override
	public void initUi() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getAccountManager().isConnectedGW) {
			SigninFragment fragment = (SigninFragment) getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);
			if (fragment != null) {
				fragment.dismissAllowingStateLoss();
			}
		} else {
			// Sign-in is automatic when auto-login is set for the last account or no normal quit
			// was recorded. E.g. auto-login off with an abnormal last quit gives false || true =
			// true.
			boolean autoSignin = app.mPreference.isAutoLoginChecked(app.mPreference.getLastSigninID());
			boolean normalQuit = app.mPreference.isNormalQuit();
			this.getEventBus().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, autoSignin || !normalQuit, false));
		}
		mMifareSectorParse.dispatchActivityOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMifareSectorParse.dispatchActivityOnPause(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mMifareSectorParse.dispatchActivityOnNewIntent(intent);
	}
	
	public MifareSectorParse getMifareSectorParse() {
		return this.mMifareSectorParse;
	}

}
