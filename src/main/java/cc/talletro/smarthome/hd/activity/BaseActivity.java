/*
 * Base for the app's screens: onCreate applies the stored theme, locks orientation by device type,
 * registers the activity with the application, then calls initContentView, initUtil and initUi in
 * that order. A moveTaskToBack flag separates leaving the app from moving inside it: JumpTo,
 * JumpForResult and finish clear it, onResume sets it again, and onStop sends the background
 * broadcast only while it is still set. Activities embedded as children of another activity hand
 * navigation to their parent and send no foreground or background broadcasts of their own.
 */
package cc.talletro.smarthome.hd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.interfaces.IActivityAction;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;
import cc.talletro.smarthome.hd.nfc.MifareSectorParse;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.AccountMenu;
import cc.talletro.smarthome.hd.tools.ActionBarCompat;
import cc.talletro.smarthome.hd.utils.LogUtil;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.yuantuo.customview.ui.ScreenSize;

import java.util.List;

/**
 * Activity父类
 *
 */
public abstract class BaseActivity extends SherlockFragmentActivity implements IActivityAction, MifareSectorParse.OnMifareSectorParseListener {


    public MainApplication app;

    /**
     * 当跳转页面时，false 否则为ture
     */
    protected boolean moveTaskToBack = true;

    /**
     * 程序进入后台/前台广播Intent</br>
     * 注意：请勿对此Intent作重写
     */
    protected static final Intent mForegroundIntent = new Intent("cc.talletro.smarthome.hd.ACTION_FOREGROUND");
    /**
     * Both intents are static and shared by every instance, so extras added to one would go out
     * with every later broadcast.
     */
    protected static final Intent mBackgroundIntent = new Intent("cc.talletro.smarthome.hd.ACTION_BACKGROUND");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = ((MainApplication) getApplication());
        // The theme has to be set before super.onCreate so the window is built with it; the stored
        // preference value is mapped to a theme resource id.
        String theme = app.mPreference.getThemeID();
        //设置主题
        setTheme(app.mSkinUtil.convertPref2ThemeId(theme));
        super.onCreate(savedInstanceState);
        // use_dual_panel is a resource flag that can differ by device configuration; true locks to
        // sensor landscape, false to sensor portrait.
        boolean isPad = getResources().getBoolean(R.bool.use_dual_panel);
        setRequestedOrientation(isPad ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        app.pushActivity(this);
        ScreenSize.getScreenSize(this);

        // initUtil runs between the two subclass hooks, so the account menu exists when initUi
        // runs and before onResume uses it.
        initContentView();
        initUtil();
        initUi();
    }

    /**
     * Creates this activity's account menu and attaches it to the shared AccountManager; onResume
     * calls mRecordsMenu.onActivityResumed, so this must have run first.
     */
    private void initUtil() {
        mRecordsMenu = new AccountMenu(this, null);
        mAccountManager.attachAccountMenu(mRecordsMenu);
    }

    private AccountMenu mRecordsMenu;
    private final AccountManager mAccountManager = AccountManager.getAccountManger();

    /**
     * 获取用户记录的统一入口
     */
    public AccountMenu getAccountMenu() {
        return mRecordsMenu;
    }

    /**
     * 获取{@link AccountManager}的统一入口
     */
    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.mCurrentActivity = this;
        // Only the top-level activity reports the app coming to the foreground; the flag is set
        // again here because any jump or finish during the previous visit cleared it.
        if (!isChild()) {
            app.isTaskRunBack = false;
            moveTaskToBack = true;
            sendBroadcast(mForegroundIntent);
        }

        mRecordsMenu.onActivityResumed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isChild()) {
            // Still true only if nothing called JumpTo, JumpForResult or finish since onResume,
            // for example after the Home key, so the app is treated as gone to the background.
            if (moveTaskToBack == true) {
                sendBroadcast(mBackgroundIntent);
                app.isTaskRunBack = true;
            }
            LogUtil.logWarn("BaseActivity#onStop.init" + toString() + "---moveTaskToBack::" + moveTaskToBack + "--app.isTaskRunBack::" + app.isTaskRunBack);
        }
    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        super.onDestroy();
    }


    @Override
    public boolean hasSpeechCtrl() {
        return false;
    }

    @Override
    public void JumpTo(Class<? extends Activity> to) {
        JumpTo(to, null);
    }

    @Override
    public void JumpTo(Class<? extends Activity> to, Bundle cache) {
        // A child forwards the jump to its parent, which must itself be a BaseActivity, so the
        // parent's flag is cleared and the launch comes from the top-level activity.
        if (isChild()) {
            ((BaseActivity) this.getParent()).JumpTo(to, cache);
        } else {
            moveTaskToBack = false;
            Intent intent = new Intent(this, to);
            if (cache != null) {
                intent.putExtras(cache);
            }
            startActivity(intent);
        }
    }

    /**
     * action 跳转
     *
     * @param action
     */
    @Override
    public void JumpTo(String action) {
        JumpTo(action, null);
    }

    @Override
    public void JumpTo(String action, Bundle cache) {
        if (isChild()) {
            ((BaseActivity) this.getParent()).JumpTo(action, cache);
        } else {
            moveTaskToBack = false;
            Intent intent = new Intent(action);
            if (null != cache) {
                intent.putExtras(cache);
            }
            startActivity(intent);
        }
    }

    @Override
    public void JumpForResult(Class<? extends Activity> to, int requestCode, Bundle cache) {
        moveTaskToBack = false;
        Intent intent = new Intent(this, to);
        if (cache != null) {
            intent.putExtras(cache);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * The result is routed back to the given fragment through startActivityFromFragment; the flag
     * is cleared first so onStop does not report the app as backgrounded.
     */
    public final void JumpForFragmentResult(Fragment fragment, Class<? extends Activity> to, int requestCode, Bundle cache) {
        moveTaskToBack = false;
        Intent intent = new Intent(this, to);
        if (cache != null) {
            intent.putExtras(cache);
        }
        startActivityFromFragment(fragment, intent, requestCode);
    }

    // 更换系统主题
    @Override
    public void onChangeTheme(int colorId) {
        // Child activities ignore theme changes. Otherwise the activity finishes and starts a new
        // instance of its own class with the current extras, and the new instance reads the theme
        // preference in onCreate.
        if (this.isChild()) {
            return;
        }
        this.setTheme(colorId);
        finish();
        JumpTo(this.getClass(), getIntent().getExtras());
    }

    private ActionBarCompat mActionBarCompat;

    public ActionBarCompat getCompatActionBar() {
        if (mActionBarCompat == null) {
            mActionBarCompat = new ActionBarCompat(this, getSupportActionBar());
        }
        return mActionBarCompat;
    }

    @Override
    public void finish() {
        // Finishing counts as moving inside the app, so a later onStop sends no background
        // broadcast.
        moveTaskToBack = false;
        super.finish();
    }

    @Override
    public void onParseStart() {

    }

    /**
     * Default handling passes the read sectors to MifareSectorParse.parse with the application and
     * this activity; subclasses override it to send the result elsewhere.
     */
    @Override
    public void onParseStop(List<MifareSectorInfo> mifaresectorinfos, boolean write) {
        //非写卡模式&&已登录网关
        if (!write && getAccountManager().isConnectedGW) {
            MifareSectorParse.parse(app, this, mifaresectorinfos);
        }
    }

    @Override
    public void onParseFailed() {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar home button behaves exactly like the back key, so subclasses change
            // both by overriding onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
