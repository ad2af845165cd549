/*
 * Shows one device in a DeviceDetailsFragment, looked up in DeviceCache by the gateway id and
 * device id passed as intent extras.
 */
package cc.talletro.smarthome.hd.activity;

import android.os.Bundle;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.fragment.device.DeviceDetailsFragment;

public class DeviceDetailsActivity extends NestGatewayActivity {

    public static final String EXTRA_DEV_GW_ID = "extra_dev_gwID";
    public static final String EXTRA_DEV_ID = "extra_dev_ID";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a restore the fragment manager brings back the fragment it
        // already held, so adding another would show it twice.
        if (savedInstanceState == null) {
            DeviceCache cache = DeviceCache.getInstance(this);
            String gwID = getIntent().getStringExtra(EXTRA_DEV_GW_ID);
            String devID = getIntent().getStringExtra(EXTRA_DEV_ID);
            DeviceDetailsFragment detailsFragment = new DeviceDetailsFragment();
            detailsFragment.attachTalletroDevice(cache.getDeviceByID(this, gwID, devID));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, detailsFragment)
                    .commit();
        }
    }
}
