/*
 * Icon-and-name entry that also carries an endpoint label and the SceneInfo bound to it.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;

import cc.talletro.ihome.wan.entity.SceneInfo;

public class BindSceneModulEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public CharSequence mEp;
	public SceneInfo mBindSceneInfo;

	/**
	 * Resolves the name from textRes through the context, while the overload below takes text
	 * directly. Both store eps and bindSceneInfo as given.
	 */
	public BindSceneModulEntity(Context context, int iconRes, int textRes, CharSequence eps, SceneInfo bindSceneInfo) {
		super(context, iconRes, textRes);
		this.mEp=eps;
		this.mBindSceneInfo=bindSceneInfo;
	}
	
	public BindSceneModulEntity(int iconRes, CharSequence text, CharSequence eps, SceneInfo bindSceneInfo) {
		super(iconRes, text);
		this.mEp=eps;
		this.mBindSceneInfo=bindSceneInfo;
	}

}
