/*
 * Hosts MoreFragment full screen. When both extras are supplied, the fragment opens at a given
 * detail position and can jump straight to the social entry.
 */
package cc.talletro.smarthome.hd.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.talletro.smarthome.hd.fragment.MoreFragment;

public class MoreActivity extends BaseGroupChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			MoreFragment moreFragment = new MoreFragment();

			Intent intent = getIntent();
			Bundle args = intent.getExtras();
			// Both keys must be present; with only one, the fragment opens with its defaults.
			if (args != null && args.containsKey("check social") && args.containsKey("auto jump to social")) {
				int showID = intent.getExtras().getInt("check social");
				boolean autoToSocial = intent.getExtras().getBoolean("auto jump to social");

				moreFragment.setShowDetailsPosition(showID);
				moreFragment.setAutoToSocial(autoToSocial);
			}

			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, moreFragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent. The fragment is replaced only when the
		// intent carries both extras; otherwise the current one stays.
		setIntent(intent);
		Bundle args = intent.getExtras();
		if (args != null && args.containsKey("check social") && args.containsKey("auto jump to social")) {
			MoreFragment moreFragment = new MoreFragment();

			int showID = intent.getExtras().getInt("check social");
			boolean autoToSocial = intent.getExtras().getBoolean("auto jump to social");

			moreFragment.setShowDetailsPosition(showID);
			moreFragment.setAutoToSocial(autoToSocial);

			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, moreFragment).commitAllowingStateLoss();
		}
	}
}
