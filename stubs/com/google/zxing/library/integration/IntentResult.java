// Replacement for the zxing integration library's scan result; hands on to the served
// com.google.zxing.integration.android.IntentResult.
package com.google.zxing.library.integration;

public final class IntentResult {
	private final com.google.zxing.integration.android.IntentResult mResult;

	IntentResult(com.google.zxing.integration.android.IntentResult result) {
		mResult = result;
	}

	public String getContents() {
		return mResult.getContents();
	}
}
