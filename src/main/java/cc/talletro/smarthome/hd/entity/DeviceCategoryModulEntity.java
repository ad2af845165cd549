/*
 * Icon-and-name entry tied to a device Category. Its four constructors take the name either as a
 * resource ID or as text, with or without an icon.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;

public class DeviceCategoryModulEntity extends SimpleModulEntity {

	private static final long serialVersionUID = 1L;
	public Category mCategory;

	public DeviceCategoryModulEntity(Context context, int iconRes, int textRes, Category mCategory) {
		super(context, iconRes, textRes);
		this.mCategory=mCategory;
	}
	
	public DeviceCategoryModulEntity(int iconRes,CharSequence text, Category mCategory) {
		super(iconRes, text);
		this.mCategory=mCategory;
	}
	
	/**
	 * Passes -1 as the icon for an entry built without one. The name is still resolved from
	 * textRes.
	 */
	public DeviceCategoryModulEntity(Context context,int textRes, Category mCategory) {
		super(context, -1, textRes);
		this.mCategory=mCategory;
	}
	
	/**
	 * Same as above, but the name is given as text, so no Context is needed.
	 */
	public DeviceCategoryModulEntity(CharSequence text, Category mCategory) {
		super(-1, text);
		this.mCategory=mCategory;
	}

}
