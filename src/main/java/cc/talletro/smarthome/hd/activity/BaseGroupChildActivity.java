/*
 * Adds behaviour for activities that run on their own or embedded in a parent activity. On each
 * resume it dismisses the sign-in dialog when a gateway is connected or posts a sign-in request
 * otherwise, and starts shake listening; a shake replays the actions saved for the current
 * gateway, running scenes and sending device commands. NFC parse callbacks go to an attached
 * NFCConfigureFragment while it is visible and to BaseActivity otherwise.
 */
package cc.talletro.smarthome.hd.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.databases.CustomDataBaseHelper;
import cc.talletro.smarthome.hd.databases.entitys.Shake;
import cc.talletro.smarthome.hd.entity.ShakeEntity;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.SigninFragment;
import cc.talletro.smarthome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.moduls.SceneManager;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.SendMessage;
import cc.talletro.smarthome.hd.utils.ShakeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可作为子Activity使用的Activity父类
 *
 */
public abstract class BaseGroupChildActivity extends EventBusActivity {

    private DeviceCache mDeviceCache;
    private final MainApplication mApplication = MainApplication.getApplication();
    private final AccountManager mAccountManager = AccountManager.getAccountManger();
    /**
     * Read from the application when the activity object is constructed, so
     * MainApplication.getApplication() must already return the application at that point.
     */
    private final CustomDataBaseHelper mBaseHelper = mApplication.mDataBaseHelper;//数据库操作
    private final OnShake mOnShake = new OnShake();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceCache = DeviceCache.getInstance(this);
    }

    @Override
    public void initContentView() {
    }

    @Override
    public void initUi() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        View mainView = getWindow().getDecorView();
        if (!mainView.isFocused()) {
            mainView.requestFocus();
        }

        // 检测当前状态（是否连接网关）
        if (getAccountManager().isConnectedGW) {
            // With a gateway connected, a sign-in dialog left from an earlier visit is no longer
            // needed and is dismissed if present.
            SigninFragment signinFrag = (SigninFragment) getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);
            if (signinFrag != null) {
                signinFrag.dismiss();
            }
        } else {
            // 未连接网关时请求登录：勾选自动登录或上次非正常退出时自动登录
            boolean isAutoLoginChecked = app.mPreference.isAutoLoginChecked(app.mPreference.getLastSigninID());
            boolean isNormalQuit = app.mPreference.isNormalQuit();
            // Automatic sign-in is requested when auto-login is ticked for the last account or the
            // last quit was not normal: unticked with an abnormal quit gives true. super.onResume
            // has already registered this activity with the event bus, so its own
            // onEvent(SigninEvent) receives this post and shows the dialog.
            getEventBus().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, isAutoLoginChecked || !isNormalQuit, false));
        }

        // 监听摇一摇
        mApplication.mShakeUtil.setOnShakeListener(mOnShake);
        mApplication.mShakeUtil.beginListenShake();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ---------- Fragment: Start ----------
    // 作为子Activity时交由父Activity启动
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // When embedded, the launch is delegated to the parent, which must be a FragmentActivity.
        if (isChild()) {
            ((FragmentActivity) getParent()).startActivityFromFragment(fragment, intent, requestCode);
        } else {
            super.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    private NFCConfigureFragment mNFCFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Remembers the most recently attached NFCConfigureFragment so the NFC callbacks below can
        // reach it.
        if (fragment instanceof NFCConfigureFragment) {
            mNFCFragment = (NFCConfigureFragment) fragment;
        }
    }

    private boolean ensureFragmentInstance() {
        // True only while that fragment exists and is visible; otherwise the base handling runs,
        // which parses tags outside write mode while a gateway is connected.
        return mNFCFragment != null && mNFCFragment.isVisible();
    }

    @Override
    public void onParseStart() {
        if (ensureFragmentInstance()) {
            mNFCFragment.onParseStart();
        } else {
            super.onParseStart();
        }
    }

    @Override
    public void onParseStop(List<MifareSectorInfo> mifaresectorinfos, boolean write) {
        if (ensureFragmentInstance()) {
            mNFCFragment.onParseStop(mifaresectorinfos, write);
        } else {
            super.onParseStop(mifaresectorinfos, write);
        }
    }

    @Override
    public void onParseFailed() {
        if (ensureFragmentInstance()) {
            mNFCFragment.onParseFailed();
        } else {
            super.onParseFailed();
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments are popped first; with an empty back stack the activity is not finished but
        // its task moves to the background, and the moveTaskToBack flag stays set, so the
        // top-level activity's onStop reports the app as backgrounded.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (isChild()) {
                getParent().moveTaskToBack(true);
            } else {
                moveTaskToBack(true);
            }

        }
    }

    // ---------- Fragment: End ----------

    // ---------- Shake Util: Start ----------

    class OnShake implements ShakeUtil.OnShakeListener {

        @Override
        public void onShake() {
            // 进行功能处理
            List<ShakeEntity> entities = getSavedShakeEntities();
            // Nothing happens when no entries are saved or no gateway is connected; otherwise
            // entries are handled in the order the query returned them.
            if (!entities.isEmpty() && BaseGroupChildActivity.this.mAccountManager.isConnectedGW) {
                int size = entities.size();
                for (int i = 0; i < size; i++) {
                    ShakeEntity tmpShake = entities.get(i);
                    // "0" 表示场景，其余为设备
                    if ("0".equals(tmpShake.operateType)) {
                        // Scenes are looked up by gateway id joined with the scene id, and a clone
                        // is sent because sendSceneCmd sets its status; entries whose scene is not
                        // in the map are skipped.
                        SceneInfo tmpInfo = mApplication.sceneInfoMap.get(tmpShake.gwID + tmpShake.operateID);
                        if (tmpInfo != null) {
                            SceneInfo newInfo = tmpInfo.clone();
                            sendSceneCmd(newInfo);
                        }
                    } else {
                        sendDeviceCmd(tmpShake);
                    }
                }
            }
        }
    }

    /**
     * Reads every T_SHAKE row for the current gateway's id into ShakeEntity objects. Any
     * exception, including one from a null current gateway, is printed and the rows read so far
     * are returned, so callers get a possibly empty list rather than an error; the cursor is
     * closed in every case.
     */
    public List<ShakeEntity> getSavedShakeEntities() {
        List<ShakeEntity> dataEntities = new ArrayList<ShakeEntity>();
        GatewayInfo gateWayInfo = mAccountManager.mCurrentInfo;
        Cursor cursor = null;
        try {
            cursor = mBaseHelper.getReadableDatabase().query("T_SHAKE", Shake.PROJECTION, "T_SHAKE_GW_ID=?", new String[]{gateWayInfo.getGwID()}, null, null, null);
            while (cursor.moveToNext()) {
                dataEntities.add(new ShakeEntity(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();// 关闭打开的数据库
            }
        }
        return dataEntities;
    }

    /**
     * 发送场景
     */
    public void sendSceneCmd(SceneInfo sceneInfo) {
        sceneInfo.setStatus("2");
        SceneManager.switchSceneInfo(this, sceneInfo, true);
    }

    /**
     * 发送设备命令
     */
    public void sendDeviceCmd(ShakeEntity shakeEntity) {
        TalletroDevice tmpDevice = mDeviceCache.getDeviceByID(this, shakeEntity.gwID, shakeEntity.operateID);
        // Unknown or offline devices are skipped without any message.
        if (tmpDevice == null || !tmpDevice.isDeviceOnLine()) {
            return;
        }
        if (DeviceUtil.isDeviceConfigable(tmpDevice)) {
            Configureable configureable = ((Configureable) tmpDevice);
            // Configurable devices get a raw control message only when their configure type is 0
            // or 1; other types are ignored. The cast relies on isDeviceConfigable returning true
            // only for Configureable devices.
            if (configureable.getConfigureType() == 0 || 1 == configureable.getConfigureType()) {
                SendMessage.sendControlDevMsg(mApplication, shakeEntity.gwID, shakeEntity.operateID, shakeEntity.ep, shakeEntity.epType, shakeEntity.epData, false, null);
            }
        } else {
            DeviceManager.controlDevice(this, tmpDevice, shakeEntity.ep, shakeEntity.epType, shakeEntity.epData);
        }
    }

    // ---------- Shake Util: End ----------

}
