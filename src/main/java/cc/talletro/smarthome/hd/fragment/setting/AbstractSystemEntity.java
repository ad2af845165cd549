/*
 * Base of a settings row built on SimpleModulEntity, in which subclasses fill their value view
 * from stored state, act on taps and expose that view, with boolean helpers over the application's
 * shared Preference.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;

import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.entity.SimpleModulEntity;

/**
 * One row of the system settings: its title, a value view beside it, and what a tap does.
 * Stored states are read and written through the application's Preference.
 */
public abstract class AbstractSystemEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public AbstractSystemEntity(Context context, int iconRes, int textRes) {
		super(context, iconRes, textRes);
	}

	/** Sets the value view from the stored state. */
	public abstract void initSystemState(Context context);

	/** What a tap on the row does. */
	public abstract void doSomethingAboutSystem(Context context);

	/** The value view shown beside the title, or null for none. */
	public abstract View getShowView();

	protected boolean getBoolean(String key, boolean def) {
		// Reads and writes go to one application-wide Preference object, so every row sees the
		// values other rows stored under the same key.
		return MainApplication.getApplication().mPreference.getBoolean(key, def);
	}

	protected void putBoolean(String key, boolean value) {
		MainApplication.getApplication().mPreference.putBoolean(key, value);
	}
}
