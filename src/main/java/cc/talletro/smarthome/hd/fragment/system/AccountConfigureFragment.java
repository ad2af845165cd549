/*
 * Shows the current gateway's ID, or a signed-out text, together with an auto sign-in checkbox
 * stored per gateway in the app preference. showAccount rebuilds both from AccountManager. It runs
 * on every resume and after each sign-in result event, so the screen follows a switch made through
 * the switch button.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.fragment.setting.SwitchAccountEntity;
import cc.talletro.smarthome.hd.tools.AccountManager;

/**
 * More → Account: the signed-in gateway, its auto sign-in, and switching to another account
 * through the sign-in dialog.
 */
public class AccountConfigureFragment extends TalletroFragment {
	private TextView mGwIdView;
	private CheckBox mAutoView;

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		return new MoreSettingModulEntity(AccountConfigureFragment.class.getName(), context,
				R.drawable.more_account_icon_selector, R.string.more_account);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_configure, container, false);
		mGwIdView = (TextView) view.findViewById(R.id.account_gw_id);
		mAutoView = (CheckBox) view.findViewById(R.id.account_auto_signin);
		mAutoView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				AccountManager am = getAccountManger();
				// Saved only while a gateway is connected. showAccount's setChecked also fires
				// this listener: signed out it sets false and nothing is saved, signed in it
				// writes back the value it just read.
				if (am.isConnectedGW)
					getApplication().mPreference.saveAutoLoginChecked(am.mCurrentInfo.getGwID(), isChecked);
			}
		});
		view.findViewById(R.id.account_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new entity is built only to run its action against the hosting activity.
				new SwitchAccountEntity(getActivity()).doSomethingAboutSystem(getActivity());
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showAccount();
	}

	private void showAccount() {
		AccountManager am = getAccountManger();
		String gwID = am.mCurrentInfo.getGwID();
		mGwIdView.setText(am.isConnectedGW ? gwID : getString(R.string.account_signed_out));
		// When signed out, the checkbox is disabled and unchecked.
		mAutoView.setEnabled(am.isConnectedGW);
		mAutoView.setChecked(am.isConnectedGW && getApplication().mPreference.isAutoLoginChecked(gwID));
	}

	public void onEventMainThread(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action))
			showAccount();
	}
}
