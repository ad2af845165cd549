/*
 * Robolectric shadow that makes isSdkSandboxActivityIntent answer false for every intent, so the
 * activity starts these tests make are never taken as sandbox activity intents.
 */
package cc.talletro.smarthome.hd;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Nothing here runs in the SDK sandbox; without this LocalActivityManager.startActivity fails on SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
