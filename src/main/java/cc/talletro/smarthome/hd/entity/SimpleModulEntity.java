/*
 * Serializable base entry holding an icon resource and a display name, which the subclasses extend
 * with their own payloads.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;

import java.io.Serializable;

public class SimpleModulEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int mIcon;
	public CharSequence mName;
	
	/**
	 * Resolves textRes when the entry is built, so it keeps the text itself, not the resource ID.
	 */
	public SimpleModulEntity (Context context, int iconRes, int textRes) {
		mIcon = iconRes;
		mName = context.getText(textRes);
	}
	
	public SimpleModulEntity (int iconRes, CharSequence text) {
		mIcon = iconRes;
		mName = text;
	}

}
