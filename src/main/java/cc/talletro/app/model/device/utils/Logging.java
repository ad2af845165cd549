/*
 * Thin wrapper that writes each event to the Android debug log under the tag.
 */
package cc.talletro.app.model.device.utils;

import android.util.Log;

public final class Logging {
	private Logging() {
	}

	public static void traceEvent(String tag, String event) {
		Log.d(tag, event);
	}
}
