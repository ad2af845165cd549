/*
 * Shows one settings module page. The module entity passed in the intent names the fragment class,
 * the title and the logo. NFC parse callbacks go to an NFCConfigureFragment when one is attached
 * and visible, otherwise to the inherited handling.
 */
package cc.talletro.smarthome.hd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;

import java.util.List;

public class MoreDetailsActivity extends NestGatewayActivity {
	public static final String TAG = MoreDetailsActivity.class.getSimpleName();
	private NFCConfigureFragment mNFCFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// The entity is read under the key TAG, and its mFragmentName is instantiated by class
			// name, so that name must be a loadable Fragment class.
			MoreSettingModulEntity entity = (MoreSettingModulEntity) getIntent().getSerializableExtra(TAG);
			Fragment fragment = Fragment.instantiate(this, entity.mFragmentName);
			getCompatActionBar().setDisplayHomeAsUpEnabled(true);
			getCompatActionBar().setTitle(entity.mName);
			getSupportActionBar().setLogo(entity.mIcon);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Keeps the last attached NFCConfigureFragment. The reference remains after the fragment
		// is detached, which is why ensureFragmentInstance also checks visibility.
		if (fragment instanceof NFCConfigureFragment) {
			this.mNFCFragment = (NFCConfigureFragment) fragment;
		}
	}

	private boolean ensureFragmentInstance() {
		return this.mNFCFragment != null && this.mNFCFragment.isVisible();
	}

	@Override
	public void onParseStart() {
		if (this.ensureFragmentInstance()) {
			this.mNFCFragment.onParseStart();
		} else {
			super.onParseStart();
		}
	}

	@Override
	public void onParseStop(List<MifareSectorInfo> miList, boolean isWriteMode) {
		if (this.ensureFragmentInstance()) {
			this.mNFCFragment.onParseStop(miList, isWriteMode);
		} else {
			super.onParseStop(miList, isWriteMode);
		}
	}

	@Override
	public void onParseFailed() {
		if (this.ensureFragmentInstance()) {
			this.mNFCFragment.onParseFailed();
		} else {
			super.onParseFailed();
		}
	}
}
