package cc.talletro.smarthome.hd.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cc.talletro.smarthome.hd.activity.MainApplication;

/**
 * Woken by a repeating alarm, even while the device sleeps; each wake-up asks the application for
 * a heartbeat to the server (childHandler message 117).
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final long AWAKE_INTERVAL_MS = 60 * 1000L;

	@Override
	public void onReceive(Context context, Intent intent) {
		MainApplication app = MainApplication.getApplication();
		if (app != null) {
			app.childHandler.sendEmptyMessage(117);
		}
	}

	private static PendingIntent awakerIntent(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void keepAwaker(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AWAKE_INTERVAL_MS, AWAKE_INTERVAL_MS, awakerIntent(context));
	}

	public static void stopAwaker(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(awakerIntent(context));
	}
}
