package cc.talletro.smarthome.hd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.fragment.system.GuideUIFragment;

public class GuideActivity extends FragmentActivity {

    private final MainApplication mApplication = MainApplication.getApplication();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_guide);
        // Added only on first creation; a restored instance already holds the fragment.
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
        // Runs on every resume with the current intent.
        mApplication.initNotification(getIntent());
        mApplication.mCurrentActivity = this;
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole process. The app is stopped and the activity finished before
        // System.exit(0) ends it.
        MainApplication.getApplication().stopApplication();
        finish();
        System.exit(0);
    }
}
