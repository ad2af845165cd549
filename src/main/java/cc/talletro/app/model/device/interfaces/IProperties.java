/*
 * Display data of a device: a small state icon, big state pictures, and protocol-parsed text.
 */
package cc.talletro.app.model.device.interfaces;

import android.graphics.drawable.Drawable;

public interface IProperties {
	Drawable getStateSmallIcon();

	Drawable[] getStateBigPictureArray();

	CharSequence parseDataWithProtocol(boolean isSimpleShow);
}
