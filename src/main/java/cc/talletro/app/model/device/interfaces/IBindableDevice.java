/*
 * Device-side binding contract like BindSceneInterface but without a Context, with getEpSequences
 * listing the endpoints the other lookups take.
 */
package cc.talletro.app.model.device.interfaces;

/** A device whose endpoints can be bound, e.g. to scenes. */
public interface IBindableDevice<T> {
	void attachBindInfo(T bindInfo);

	T getAttachedBindInfo();

	CharSequence[] getEpSequences();

	int getShowIcon(CharSequence epIndex);

	CharSequence getShowNamePrefix(CharSequence epIndex);

	CharSequence getShowName(CharSequence epIndex);
}
