// Replacement for the zxing integration library's IntentIntegrator; hands on to the served
// com.google.zxing.integration.android.IntentIntegrator.
package com.google.zxing.library.integration;

import android.content.Intent;

public class IntentIntegrator {
	/** null when the result is not a scan's */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator
				.parseActivityResult(requestCode, resultCode, intent);
		return result == null ? null : new IntentResult(result);
	}
}
