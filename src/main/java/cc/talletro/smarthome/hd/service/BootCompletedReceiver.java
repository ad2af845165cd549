package cc.talletro.smarthome.hd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.talletro.smarthome.hd.activity.GuideActivity;
import cc.talletro.smarthome.hd.activity.MainApplication;

/**
 * Starts the app when the device has booted, if "P_KEY_START_ON_BOOT_COMPLETED" is set (the
 * default).
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				&& MainApplication.getApplication().mPreference.getBoolean("P_KEY_START_ON_BOOT_COMPLETED", true)) {
			Intent start = new Intent(context, GuideActivity.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
