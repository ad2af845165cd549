// Replacement for the zxing integration library's support-v4 integrator: the served
// com.google.zxing.integration.android.IntentIntegrator, with the scan result going to a
// support-library Fragment.
package com.google.zxing.library.integration;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class IntentIntegratorSupportV4 extends com.google.zxing.integration.android.IntentIntegrator {
	private final Fragment mFragment;

	/** The fragment must be attached to its activity. */
	public IntentIntegratorSupportV4(Fragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
	}

	@Override
	protected void startActivityForResult(Intent intent, int code) {
		mFragment.startActivityForResult(intent, code);
	}
}
