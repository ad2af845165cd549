/*
 * Shows MonitorDetailsFragment as the whole screen and hands it every extra of the launching
 * intent as its arguments.
 */
package cc.talletro.smarthome.hd.activity;

import android.os.Bundle;

import cc.talletro.smarthome.hd.fragment.monitor.MonitorDetailsFragment;

/**
 * Phone screens: the cameras of one kind, for the CameraInfo passed under EXTRA_CAM.
 */
public class MonitorDetailsActivity extends NestGatewayActivity {
	/**
	 * Same key as the fragment's argument name, so an extra put under it is read unchanged from
	 * the fragment's arguments.
	 */
	public static final String EXTRA_CAM = MonitorDetailsFragment.EXTRA_CAMERINFO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			MonitorDetailsFragment fragment = new MonitorDetailsFragment();
			// getExtras is null for an intent without extras, and the fragment then gets no
			// arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
