/*
 * Icon-and-name entry that records a fragment name, with the display name given either as a string
 * resource ID or as text.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;

public class MoreSettingModulEntity extends SimpleModulEntity {
	
	private static final long serialVersionUID = 1L;

	public String mFragmentName;

	/**
	 * The fragment name comes first in the argument list, unlike the extra fields of the other
	 * subclasses.
	 */
	public MoreSettingModulEntity(String fragmentName, Context context, int iconRes, int textRes) {
		super(context, iconRes, textRes);
		this.mFragmentName=fragmentName;
	}
	public MoreSettingModulEntity(String fragmentName, int iconRes, CharSequence text) {
		super(iconRes, text);
		this.mFragmentName=fragmentName;
	}

}
