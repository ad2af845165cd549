package cc.talletro.smarthome.hd.tools;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.fragment.setting.AudioReminderEntity;

/**
 * Alarm reminder while the app is in front: the alarm sound picked in the settings (or the
 * default one) and, when allowed, a vibration.
 */
public class CustomFrontNotification {
	private static final long VIBRATE_MS = 800;
	private final Context mContext;

	public CustomFrontNotification(Context context) {
		mContext = context;
	}

	/**
	 * @param id a sound resource to play, or -1 for the alarm sound chosen in the settings
	 * @param action the alarm's action code
	 */
	public void notify(int id, String action) {
		Preference pref = MainApplication.getApplication().mPreference;
		Uri uri;
		if (id != -1) {
			uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + id);
		} else {
			String path = pref.getString(AudioReminderEntity.P_KEY_ALARM_AUDIO_PATH, "");
			uri = TextUtils.isEmpty(path) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(path);
		}
		if (uri != null) {
			MediaPlayerTool.play(mContext, uri);
		}
		if (pref.getBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", true)) {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_MS);
			}
		}
	}
}
