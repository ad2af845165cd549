/*
 * Binding contract that takes a Context on each call, so one implementation can serve any device;
 * BindableCreateUtil returns one for scene keys.
 */
package cc.talletro.app.model.device.interfaces;

import android.content.Context;

public interface BindSceneInterface<T> {
	void attachBindInfo(T bindInfo);

	T getAttachedBindInfo();

	int getShowIcon(Context context, CharSequence epIndex);

	CharSequence getShowNamePrefix(Context context, CharSequence epIndex);

	CharSequence getShowName(Context context, CharSequence epIndex);
}
