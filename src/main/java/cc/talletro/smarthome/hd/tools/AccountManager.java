package cc.talletro.smarthome.hd.tools;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.event.SigninEvent;

import com.yuantuo.customview.util.StaticContent;

import de.greenrobot.event.EventBus;

/**
 * The signed-in gateway account: connection flags, the current gateway, the remembered sign-ins
 * (table T_SIGNIN) and the sign-in request itself.
 */
public class AccountManager {
	private static final AccountManager sManager = new AccountManager();

	public boolean isConnectedGW;
	public boolean isCertifiedGW;
	/** the signed-in gateway; an empty one while signed out, never null */
	public GatewayInfo mCurrentInfo = new GatewayInfo();
	// the gateway of the sign-in before the current one, and of the current one
	private String mLastSigninID, mThisSigninID;
	private AccountMenu mAccountMenu;

	public static AccountManager getAccountManger() {
		return sManager;
	}

	/** signs in to a gateway; the answer comes to CallBackGateway.ConnectGateway */
	public void signin(String gwID, String gwPwd) {
		StaticContent.getInstance().add("Connect Gw: " + gwID);
		NetSDK.signin(MainApplication.getApplication().registerInfo, gwID, gwPwd);
	}

	/** info: the gateway just signed in to, or null once signed out */
	public synchronized void updateCurrentAccount(GatewayInfo info) {
		if (info == null) {
			isConnectedGW = false;
			isCertifiedGW = false;
			mCurrentInfo = new GatewayInfo();
			return;
		}
		mCurrentInfo = info;
		isConnectedGW = true;
		isCertifiedGW = true;
		mLastSigninID = mThisSigninID;
		mThisSigninID = info.getGwID();
		MainApplication app = MainApplication.getApplication();
		app.mDataBaseHelper.insertOrUpdateGwHistory(info.getGwID(), info.getGwPwd(),
				String.valueOf(System.currentTimeMillis()), info.getGwIP(), !StringUtil.isNullOrEmpty(info.getGwIP()));
		app.mPreference.saveLastSigninID(info.getGwID());
		// stopApplication() writes true; a run signed in that ends otherwise signs in by itself next time
		app.mPreference.saveIsNormalQuit(false);
	}

	/** whether this sign-in is to the same gateway as the one before it */
	public synchronized boolean isLastSigninSameAsThis() {
		return StringUtil.equals(mLastSigninID, mThisSigninID);
	}

	/** whether gwID is the signed-in gateway */
	public boolean checkSameGWInfo(String gwID) {
		return StringUtil.equals(gwID, mCurrentInfo.getGwID());
	}

	/** forgets a remembered sign-in */
	public void removeAccount(String gwID) {
		MainApplication.getApplication().mDataBaseHelper.getWritableDatabase().delete("T_SIGNIN",
				"T_SIGNIN_GW_ID=?", new String[] { gwID });
	}

	/** the account menu of the activity in front */
	public void attachAccountMenu(AccountMenu menu) {
		mAccountMenu = menu;
	}

	/** opens the sign-in dialog in the activity in front; callable from any thread */
	public void RequestSigninDialog() {
		AccountMenu menu = mAccountMenu;
		if (menu != null)
			menu.requestSignin();
		else
			EventBus.getDefault().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, false, false));
	}
}
