/*
 * Entry screen that shows the guide fragment, or goes straight to MainHomeActivity once the guide
 * has been seen and the stored app version matches the installed version code.
 */
package cc.talletro.smarthome.hd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.fragment.system.GuideUIFragment;
import cc.talletro.smarthome.hd.utils.VersionUtil;

public class GuideActivity extends FragmentActivity {

    private final MainApplication mApplication = MainApplication.getApplication();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_guide);
        // Added only on first creation; on a restore the fragment manager keeps the fragment it
        // already has.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.app_guide, new GuideUIFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, before the skip check, so notification data in the launch intent
        // reaches the application even when the guide is skipped.
        mApplication.initNotification(getIntent());
        mApplication.mCurrentActivity = this;
        // The guide was already seen for this version: go straight on to the home screen.
        if (!mApplication.mPreference.isFirstIn() && mApplication.mPreference.getAppVersion() == VersionUtil.getVersionCode(this)) {
            startActivity(new Intent(this, MainHomeActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back here leaves the whole app: the application is stopped, this activity finished and
        // the process ended with System.exit.
        MainApplication.getApplication().stopApplication();
        finish();
        System.exit(0);
    }
}
