/*
 * Icon-and-name entry that adds an endpoint label and an arbitrary attached object to the fields
 * of SimpleModulEntity.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;

public class BindCompoundModulEntity extends SimpleModulEntity {
	
	private static final long serialVersionUID = 1L;

	public CharSequence mEp;
	public Object mObjectInfo;

	/**
	 * Looks up the name from the string resource textRes through the context. The overload below
	 * takes ready text instead.
	 */
	public BindCompoundModulEntity(Context context, int iconRes, int textRes, CharSequence eps, Object objectInfo) {
		super(context, iconRes, textRes);
		this.mEp=eps;
		this.mObjectInfo=objectInfo;
	}
	
	public BindCompoundModulEntity(int iconRes, CharSequence text, CharSequence eps, Object objectInfo) {
		super(iconRes, text);
		this.mEp=eps;
		this.mObjectInfo=objectInfo;
	}

}
