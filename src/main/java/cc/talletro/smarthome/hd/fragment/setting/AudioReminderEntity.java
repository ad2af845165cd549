/*
 * Keeps the alarm sound's display name and path in the app-wide Preference under
 * P_KEY_ALARM_AUDIO_NAME and P_KEY_ALARM_AUDIO_PATH, and shows the name in a TextView built once
 * per instance. A tap builds the picker's arguments from the stored path and opens
 * AudioPickFragment with this object as its listener. The pick comes back through onAudioPicked,
 * which writes both keys and refreshes the label. getShowView re-reads the name each time it is
 * asked, so the label follows a change stored elsewhere.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.fragment.system.AudioPickFragment;
import cc.talletro.smarthome.hd.tools.Preference;

/**
 * The alarm sound: shows the chosen sound's name; a tap opens the picker, whose choice is stored
 * and then played by the alarm reminders.
 */
public class AudioReminderEntity extends AbstractSystemEntity implements AudioPickFragment.OnAudioPickedListener {
	private static final long serialVersionUID = 1L;
	public static final String P_KEY_ALARM_AUDIO_NAME = "P_KEY_ALARM_AUDIO_NAME";
	public static final String P_KEY_ALARM_AUDIO_PATH = "P_KEY_ALARM_AUDIO_PATH";

	private final TextView mAudioNameView;
	private final Context context;

	public AudioReminderEntity(Context context) {
		super(context, -1, R.string.audio_reminder);
		this.context = context;
		this.mAudioNameView = new TextView(context);
	}

	@Override
	public void initSystemState(Context context) {
		// With nothing stored, the label falls back to the preference_default_audio string.
		mAudioNameView.setText(getPreference().getString(P_KEY_ALARM_AUDIO_NAME, context.getString(R.string.preference_default_audio)));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		Bundle args = new Bundle();
		args.putString(AudioPickFragment.EXTRA_AUDIO_TYPE, AudioPickFragment.RINGTON_TYPE_INTERNAL);
		args.putString(AudioPickFragment.EXTRA_PICK_TITLE, context.getString(R.string.audio_reminder));
		// Passes the stored path, or an empty string if there is none, so the picker receives the
		// sound already chosen.
		args.putString(AudioPickFragment.EXTRA_EXIST_PATH, getPreference().getString(P_KEY_ALARM_AUDIO_PATH, ""));
		// The context must be a FragmentActivity; any other context fails here with a
		// ClassCastException.
		FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
		AudioPickFragment.showPickDialog(fm, fm.beginTransaction(), args, this);
	}

	@Override
	public void onAudioPicked(String uriName, String uriPath) {
		Preference preference = getPreference();
		preference.putString(P_KEY_ALARM_AUDIO_NAME, uriName);
		// A null path is stored as an empty string, the same default that doSomethingAboutSystem
		// reads back.
		preference.putString(P_KEY_ALARM_AUDIO_PATH, uriPath == null ? "" : uriPath);
		// Re-reads the name just stored so the label changes at once instead of waiting for
		// getShowView.
		initSystemState(context);
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mAudioNameView;
	}

	private static Preference getPreference() {
		return MainApplication.getApplication().mPreference;
	}
}
