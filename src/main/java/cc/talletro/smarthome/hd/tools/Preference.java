/*
 * Reads and writes the app's settings in the private "talletro_preference" SharedPreferences file
 * through one lazily made instance. Named getters and savers wrap fixed keys, and the generic get
 * and put methods serve any other key; every write is committed at once.
 */
package cc.talletro.smarthome.hd.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public final class Preference {

	private static final String P_KEY_THEME_ID = "P_KEY_THEME_ID";
	private static final String P_KEY_LAST_SIGNIN_ID = "P_KEY_LAST_SIGNIN_ID";
	private static final String P_KEY_AUTO_LOGIN = "P_KEY_AUTO_LOGIN_";
	private static final String P_KEY_NORMAL_QUIT = "P_KEY_NORMAL_QUIT";
	private static final String P_KEY_FIRST_IN = "P_KEY_FIRST_IN";
	private static final String P_KEY_APP_VERSION = "P_KEY_APP_VERSION";

	private static Preference sInstance;
	private final SharedPreferences mPreferences;

	private Preference(Context context) {
		mPreferences = context.getSharedPreferences("talletro_preference", Context.MODE_PRIVATE);
	}

	public static synchronized Preference getPreferences(Context context) {
		if (sInstance == null) {
			// The application context is kept, so the singleton never holds on to the activity
			// that first asked for it.
			sInstance = new Preference(context.getApplicationContext());
		}
		return sInstance;
	}

	public boolean getBoolean(String key, boolean def) {
		return mPreferences.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to disk before returning, so a value saved just before the process ends is
		// not lost.
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String def) {
		return mPreferences.getString(key, def);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public String getThemeID() {
		return mPreferences.getString(P_KEY_THEME_ID, null);
	}

	public void saveThemeID(String themeID) {
		putString(P_KEY_THEME_ID, themeID);
	}

	public String getLastSigninID() {
		return mPreferences.getString(P_KEY_LAST_SIGNIN_ID, null);
	}

	public void saveLastSigninID(String gwID) {
		putString(P_KEY_LAST_SIGNIN_ID, gwID);
	}

	/** Whether the gateway signinID signs in by itself. */
	public boolean isAutoLoginChecked(String signinID) {
		// There is one flag per gateway: signinID "gw01" is stored under "P_KEY_AUTO_LOGIN_gw01".
		// A null id is never looked up and reads as false.
		return signinID != null && getBoolean(P_KEY_AUTO_LOGIN + signinID, false);
	}

	public void saveAutoLoginChecked(String signinID, boolean checked) {
		putBoolean(P_KEY_AUTO_LOGIN + signinID, checked);
	}

	public boolean isNormalQuit() {
		// Reads true until saveIsNormalQuit has stored a value.
		return getBoolean(P_KEY_NORMAL_QUIT, true);
	}

	public void saveIsNormalQuit(boolean normalQuit) {
		putBoolean(P_KEY_NORMAL_QUIT, normalQuit);
	}

	public void saveIsFirstIn(boolean firstIn) {
		putBoolean(P_KEY_FIRST_IN, firstIn);
	}

	public void saveAppVersion(int versionCode) {
		mPreferences.edit().putInt(P_KEY_APP_VERSION, versionCode).commit();
	}

	public boolean isFirstIn() {
		// Reads true until saveIsFirstIn(false) has been stored.
		return getBoolean(P_KEY_FIRST_IN, true);
	}

	public int getAppVersion() {
		// Returns -1 when no version was ever saved.
		return mPreferences.getInt(P_KEY_APP_VERSION, -1);
	}
}
