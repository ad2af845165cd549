/*
 * Icon-and-name entry carrying an extra type string. The name is given either as a string resource
 * resolved through a context or as text.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;

public class ExtraTypeEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public String mExtraType;

	public ExtraTypeEntity(Context context, int iconRes, int textRes, String mExtraType) {
		super(context, iconRes, textRes);
		this.mExtraType=mExtraType;
	}
	
	public ExtraTypeEntity(int iconRes, CharSequence text, String mExtraType) {
		super(iconRes, text);
		this.mExtraType=mExtraType;
	}

}
