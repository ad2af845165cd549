/*
 * Shows the signed-in gateway's ID and lets the user change that gateway's password.
 * doSomethingAboutSystem refuses while no gateway is connected; otherwise it builds a three-field
 * password dialog. A valid entry reaches changePassword, which remembers the context and the new
 * password, registers this object on the default EventBus and sends the request. onEventMainThread
 * takes the matching GatewayEvent, unregisters, closes the wait dialog, saves the new password
 * into the current account on success and reports the outcome. The two transient fields carry
 * state from the request to that answer, so one instance holds only one pending change.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.event.GatewayEvent;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;
import cc.talletro.smarthome.hd.tools.SendMessage;

import com.yuantuo.customview.ui.CustomDialog;
import com.yuantuo.customview.ui.CustomToast;

import de.greenrobot.event.EventBus;

/**
 * The signed-in gateway: shows its ID; a tap changes its password through the gateway, whose
 * answer comes back as GatewayEvent.ACTION_CHANGE_PWD.
 */
public class GatewayConfigEntity extends AbstractSystemEntity {
	private static final long serialVersionUID = 1L;

	private final TextView mGwIDView;
	private final Context context;
	private transient Context mRequestContext;
	private transient String mNewPwd;

	public GatewayConfigEntity(Context context) {
		super(context, -1, R.string.gateway_config);
		this.context = context;
		this.mGwIDView = new TextView(context);
	}

	@Override
	public void initSystemState(Context context) {
		AccountManager am = AccountManager.getAccountManger();
		// The label is empty while signed out or when there is no current gateway info.
		mGwIDView.setText(am.isConnectedGW && am.mCurrentInfo != null ? am.mCurrentInfo.getGwID() : "");
	}

	@Override
	public void doSomethingAboutSystem(final Context context) {
		final AccountManager am = AccountManager.getAccountManger();
		if (!am.isConnectedGW || am.mCurrentInfo == null) {
			CustomToast.showToast(context, context.getString(R.string.gateway_config_signin_first), Toast.LENGTH_SHORT, false);
			return;
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText oldPwd = addPasswordField(layout, R.string.gateway_config_old_pwd);
		final EditText newPwd = addPasswordField(layout, R.string.gateway_config_new_pwd);
		final EditText confirmPwd = addPasswordField(layout, R.string.gateway_config_confirm_pwd);
		new CustomDialog.Builder(context).setTitle(R.string.gateway_config).setContentView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pwd = newPwd.getText().toString();
						// The new password must be non-empty and equal to the confirmation, while
						// the old one is passed on unchecked. For example, new "abc" with confirm
						// "abd" only shows the mismatch toast and sends nothing.
						if (pwd.length() == 0 || !pwd.equals(confirmPwd.getText().toString())) {
							CustomToast.showToast(context, context.getString(R.string.gateway_config_pwd_mismatch), Toast.LENGTH_SHORT, false);
							return;
						}
						changePassword(context, am.mCurrentInfo.getGwID(), oldPwd.getText().toString(), pwd);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setAutoDismiss(true)
				.create(true, false)
				.show();
	}

	private static EditText addPasswordField(LinearLayout layout, int hintRes) {
		EditText editText = new EditText(layout.getContext());
		editText.setHint(hintRes);
		// TYPE_CLASS_TEXT with the password variation masks the typed characters.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(editText);
		return editText;
	}

	private void changePassword(Context context, String gwID, String oldPwd, String newPwd) {
		mRequestContext = context;
		mNewPwd = newPwd;
		EventBus eventBus = EventBus.getDefault();
		// The EventBus refuses a second registration of the same subscriber, so a repeated request
		// keeps the existing one.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
		// shows the wait dialog under "Gw Data: " + gwID until the answer
		SendMessage.sendChangeGwPwdMsg(context, gwID, oldPwd, newPwd);
	}

	public void onEventMainThread(GatewayEvent event) {
		if (!GatewayEvent.ACTION_CHANGE_PWD.equals(event.action)) {
			return;
		}
		// Unregisters on the first change-password answer, whatever its result; other gateway
		// events return above and leave the registration in place.
		EventBus.getDefault().unregister(this);
		// The dialog key is built from the answer's gateway ID in the same form as the key the
		// wait dialog was shown under.
		ProgressDialogManager.getDialogManager().dimissDialog("Gw Data: " + event.gwID, event.cause);
		AccountManager am = AccountManager.getAccountManger();
		// A cause of 0 means success. The stored account is updated only when the answer is for
		// the gateway still signed in.
		if (event.cause == 0 && am.checkSameGWInfo(event.gwID)) {
			// the remembered sign-in takes the new password
			GatewayInfo info = am.mCurrentInfo;
			info.setGwPwd(mNewPwd);
			am.updateCurrentAccount(info);
		}
		int msg = event.cause == 0 ? R.string.gateway_config_pwd_changed : R.string.gateway_config_pwd_failed;
		// Uses the context saved at request time, because the answer arrives later and is not tied
		// to this entity's own context.
		CustomToast.showToast(mRequestContext, mRequestContext.getString(msg), Toast.LENGTH_SHORT, false);
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mGwIDView;
	}
}
