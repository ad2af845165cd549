/*
 * Keeps MainApplication's isNetWorkCanUse and isNetWorkWiFi flags current on each connectivity
 * broadcast and posts messages to app.childHandler.
 */
package cc.talletro.smarthome.hd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.talletro.smarthome.hd.activity.MainApplication;

public class NetReceiver extends BroadcastReceiver {

	/**
	 * Cleared in finally after every broadcast, even one that throws, so only the first broadcast
	 * after registration skips the reconnect messages.
	 */
	private boolean isFirst = true;
	private MainApplication app;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (ConnectivityManager.CONNECTIVITY_ACTION
					.equals(intent.getAction())) {
				if (app == null) {
					app = (MainApplication) context.getApplicationContext();
				}
				final ConnectivityManager cManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo activeNetInfo = cManager
						.getActiveNetworkInfo();
				if (activeNetInfo != null) {
					app.isNetWorkCanUse = true;
					switch (activeNetInfo.getType()) {
					// WiMAX counts as WiFi here. Any other active type, such as mobile, sets the
					// flag false.
					case ConnectivityManager.TYPE_WIFI:
					case ConnectivityManager.TYPE_WIMAX:
						app.isNetWorkWiFi = true;
						break;
					default:
						app.isNetWorkWiFi = false;
						break;
					}
				} else {
					app.isNetWorkCanUse = false;
					app.isNetWorkWiFi = false;
				}
				app.childHandler.sendEmptyMessage(115);
				if (!isFirst) {
					if (app.isNetWorkCanUse) {
						// Removing the pending 104 before re-posting it with a 3000 ms delay
						// merges a quick run of network-up broadcasts into one message 3 s after
						// the last one.
						app.childHandler
								.removeMessages(104);
						app.childHandler.sendEmptyMessageDelayed(
								104, 3000);
					} else {
						app.childHandler
								.sendEmptyMessage(103);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isFirst = false;
		}
	}
}
