/*
 * Handles server and gateway connection callbacks by recording connection state in the application
 * and account manager, posting EventBus events and driving reconnection. When a connection drops
 * while a gateway is connected and not in demo mode, it clears the gateway flag and calls
 * NetSDK.reconnect. In the background it broadcasts ACTION_BACKGROUND and marks devices offline at
 * once. In the foreground it shows a 40-second non-cancelable dialog whose timeout does that
 * offline marking. A successful gateway connect updates the account and clock offset, requests
 * scenes, devices, timed scenes and alarm counts, and schedules a second device-list refresh 30
 * seconds later.
 */
package cc.talletro.smarthome.hd.callback;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.event.DialogEvent;
import cc.talletro.smarthome.hd.event.GatewayEvent;
import cc.talletro.smarthome.hd.event.NetworkEvent;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;
import cc.talletro.smarthome.hd.tools.SendMessage;
import cc.talletro.smarthome.hd.utils.DateUtil;

import com.yuantuo.customview.ui.CustomProgressDialog;
import com.yuantuo.customview.ui.CustomToast;
import com.yuantuo.customview.util.StaticContent;

import de.greenrobot.event.EventBus;

public class CallBackGateway {

    private final ServiceCallback mServiceCallback;
    private final Context mContext;
    private final MainApplication mApp;
    private final AccountManager mAccountManger;
    private final ProgressDialogManager mDialogManager;
    private final EventBus mEventBus;

    /**
     * A single instance is reused for every connect, and setGwID overwrites its target. A second
     * connect within 30 seconds therefore posts it again, and both runs use the latest gateway ID.
     */
    final RefreshDevListRunnable mRefreshDevListRunnable;

    public CallBackGateway(Context context, ServiceCallback service) {
        mContext = context;
        mServiceCallback = service;
        mApp = MainApplication.getApplication();
        mAccountManger = AccountManager.getAccountManger();
        mDialogManager = ProgressDialogManager.getDialogManager();
        mEventBus = EventBus.getDefault();
        mRefreshDevListRunnable = new RefreshDevListRunnable();
    }

    public void ConnectServer(int cause) {
        // Cause 0 means success. Any other value marks the server disconnected and takes the
        // connection-down path with the network reason.
        if (0 == cause) {
            mApp.isConnectedServer = true;
        } else {
            mApp.isConnectedServer = false;
            onConnectionDown(true, R.string.hint_reconnect_network);
        }

    }

    private void onConnectionDown(boolean toastError, int reason) {
        // The flag is cleared right after this check, so repeated down callbacks from the server
        // and gateway trigger only one reconnect until isConnectedGW is set true again.
        if (!mAccountManger.isConnectedGW || mApp.isDemo) {
            return;
        }
        mAccountManger.isConnectedGW = false;
        NetSDK.reconnect();
        if (mServiceCallback.isBackround()) {
            mContext.sendBroadcast(new Intent("cc.talletro.smarthome.hd.ACTION_BACKGROUND"));
            whenConnectFailed(mContext, toastError);
        } else {
            // In the foreground toastError is not used; the dialog's timeout later calls
            // whenConnectFailed with true.
            mApp.childHandler.post(new ConnectErrorRunnable(reason));
        }
    }

    /**
     * Pending action keys are cleared and all devices marked offline; NetworkEvent is posted only
     * when wantShowErr is set.
     */
    private void whenConnectFailed(Context context, boolean wantShowErr) {
        StaticContent.getInstance().clear();
        mApp.mDataBaseHelper.updateAllDevOffLine();
        mServiceCallback.mDeviceCallBack.updateDeviceOfflineState(mAccountManger.mCurrentInfo.getGwID(), wantShowErr);
        if (wantShowErr) {
            mEventBus.post(new NetworkEvent());
        }
    }

    public void ConnectGateway(int cause, String gwID, GatewayInfo info) {
        String actionKey = "Connect Gw: " + gwID;
        // The key is removed before the cause check, so it is consumed on success and failure
        // alike.
        boolean isFromMe = StaticContent.getInstance().remove(actionKey);
        if (0 == cause) {
            mAccountManger.updateCurrentAccount(info);
            if (mServiceCallback.isBackround()) {
                mContext.sendBroadcast(new Intent("cc.talletro.smarthome.hd.ACTION_BACKGROUND"));
            } else {
                CustomToast.showToast(mContext, mContext.getString(R.string.hint_connect_success), Toast.LENGTH_SHORT, true);
            }
            mEventBus.post(new NetworkEvent());
            mEventBus.post(new GatewayEvent(GatewayEvent.ACTION_CONNECTED, gwID, cause));
            long nowTime = System.currentTimeMillis();
            // info.getTime() must be a decimal long string. Otherwise NumberFormatException aborts
            // before the requests and the delayed refresh below.
            long updateTime = Long.parseLong(info.getTime());

            DateUtil.setDiffTime(updateTime, nowTime);

            SendMessage.sendGetSceneMsg(gwID);
            SendMessage.sendRefreshDevListMsg(gwID);
            SendMessage.sendGetTimingSceneMsg(gwID);
            SendMessage.sendGetDevAlarmNumMsg(mApp, gwID, null, null);
            StaticContent.getInstance().add("11" + gwID);
            // refresh the device list once more after a delay
            mRefreshDevListRunnable.setGwID(gwID);
            mApp.childHandler.postDelayed(mRefreshDevListRunnable, 30000);

        } else {
            // Cause 11 only clears the gateway flag and asks for sign-in. Other failure codes also
            // disconnect the SDK and mark the server down.
            if (11 == cause) {
                mAccountManger.isConnectedGW = false;
                mAccountManger.RequestSigninDialog();
            } else {
                mAccountManger.isConnectedGW = false;
                NetSDK.disconnect();
                mApp.isConnectedServer = false;
                mAccountManger.RequestSigninDialog();
            }
        }
        // Runs after any result, dismissing the reconnect dialog with cause 0. Its listener reacts
        // only to -1, so the offline handling in its timeout does not fire.
        if (mDialogManager.containsDialog("GatewayDown")) {
            mDialogManager.dimissDialog("GatewayDown", 0);
        }
        // Posted for every connect result, carrying the cause so receivers can tell success from
        // failure.
        mEventBus.post(new SigninEvent(SigninEvent.ACTION_SIGNIN_RESULT, info, cause));
        if (isFromMe) {
            mEventBus.post(new DialogEvent(actionKey, cause));
        }
    }

    /**
     * The private constructor keeps creation inside CallBackGateway, so the shared instance is the
     * only one.
     */
    static class RefreshDevListRunnable implements Runnable {
        private String gwID;

        private RefreshDevListRunnable() {}

        public void setGwID(String gwID) {
            this.gwID = gwID;
        }

        @Override
        public void run() {
            SendMessage.sendRefreshDevListMsg(gwID);
        }
    }

    public void DisConnectGateway(int cause, String gwID) {
        // Only cause 0 acts: the account is cleared and devices are marked offline without posting
        // NetworkEvent.
        if (cause == 0) {
            mAccountManger.updateCurrentAccount(null);
            whenConnectFailed(mContext, false);
        }
    }

    public void GatewayData(int cause, String gwID) {
        String actionKey = "Gw Data: " + gwID;
        boolean isFromMe = StaticContent.getInstance().remove(actionKey);
        // Events are posted only when the key was present in StaticContent; otherwise the callback
        // has no effect.
        if (isFromMe) {
            mEventBus.post(new GatewayEvent(GatewayEvent.ACTION_CHANGE_PWD, gwID, cause));
            mEventBus.post(new DialogEvent(actionKey, cause));
        }

    }

    public void GatewayDown(String gwID) {
        onConnectionDown(true, R.string.hint_reconnect_disconnect);
    }

    private class ConnectErrorRunnable implements Runnable {

        final int reasonRes;

        public ConnectErrorRunnable(int reasonRes) {
            this.reasonRes = reasonRes;
        }

        @Override
        public void run() {
            // The reason string, either hint_reconnect_network or hint_reconnect_disconnect, is
            // inserted into hint_reconnect.
            String msg = mContext.getString(R.string.hint_reconnect,
                    mContext.getString(reasonRes));
            CustomProgressDialog customProgressDialog = mDialogManager.showDialog("GatewayDown",
                    mApp.mCurrentActivity, msg, new CustomProgressDialog.OnDialogDismissListener() {
                        @Override
                        public void onDismiss(CustomProgressDialog dialog, int cause) {
                            // -1: the dialog timed out
                            if (cause == -1) {
                                whenConnectFailed(mContext, true);
                            }
                        }
                    }, 40 * 1000);
            // Not cancelable by the user, so the dialog closes only when code dismisses it or it
            // times out.
            customProgressDialog.setCancelable(false);
        }
    }

}
