/*
 * Connects activities to the default EventBus: each registers in onResume and unregisters in
 * onPause, so only a resumed activity receives events and anything posted while it is paused never
 * reaches it. The handlers resolve alarm and sensor events against this activity, open the camera
 * screen named by a camera event, and show the sign-in dialog on a sign-in request.
 */
package cc.talletro.smarthome.hd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.talletro.smarthome.hd.event.AlarmEvent;
import cc.talletro.smarthome.hd.event.CameraViewEvent;
import cc.talletro.smarthome.hd.event.GatewayEvent;
import cc.talletro.smarthome.hd.event.NetworkEvent;
import cc.talletro.smarthome.hd.event.SensorEvent;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.SigninFragment;
import cc.talletro.smarthome.hd.utils.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class EventBusActivity extends BaseActivity {

    private final EventBus mEventBus = EventBus.getDefault();

    public EventBus getEventBus() {
        return mEventBus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses that post events from onResume must do so after super.onResume so this
        // instance is already registered.
        mEventBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEventBus.unregister(this);
    }

    // ---------- 设备告警信息 ：Start ----------
    public void onEventMainThread(AlarmEvent event) {
        event.resolveEvent(this);
        app.isAlarming = true;
    }

    // ---------- 设备告警信息 ：End ----------

    // ---------- 摄像机视图更新 ：Start ----------
    public void onEvent(CameraViewEvent event) {
        // onEvent runs on the posting thread; the camera info goes under "extra_camera" and the
        // event's action string picks the screen JumpTo opens.
        Bundle target = new Bundle();
        target.putSerializable("extra_camera", event.cameraInfo);
        JumpTo(event.action, target);
    }

    // ---------- 摄像机视图更新 ：End ----------

    // ---------- 网络控制 ：Start ----------

    public void onEventMainThread(NetworkEvent event) {
        LogUtil.logWarn("onEventMainThread.NetworkEvent" + toString());
    }

    // ---------- 网络控制：End ----------

    // ---------- 环境感应器 ：Start ----------

    public void onEventMainThread(SensorEvent event) {
        event.resolveEvent(this);
    }

    // ---------- 环境感应器 ：End ----------

    // ---------- 自动登录事件 ：Start ----------

    public void onEvent(SigninEvent event) {
        // Only sign-in requests are handled and other actions are ignored; the dialog receives the
        // event's autoSignin and backNoQuit flags.
        if (SigninEvent.ACTION_SIGNIN_REQUEST.equals(event.action)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            SigninFragment.showSigninDialog(fragmentManager, transaction, event.autoSignin, event.backNoQuit);
        }
    }

    // ---------- 自动登录事件 ：End ----------

    // ---------- 网关连接状态通知 : Start ----------
    public void onEventMainThread(GatewayEvent event) {
    }

    // ---------- 网关连接状态通知：End ----------
}
