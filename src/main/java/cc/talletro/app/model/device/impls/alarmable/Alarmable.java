/*
 * Alarm reporting: state checks, the alarm and normal protocol strings, and a resource side whose
 * frames AlarmableDeviceImpl animates.
 */
package cc.talletro.app.model.device.impls.alarmable;

import android.graphics.drawable.AnimationDrawable;

/** A device that reports alarms in its data. */
public interface Alarmable {
	boolean isAlarming();

	boolean isNormal();

	String getAlarmProtocol();

	String getNormalProtocol();

	/** the pictures of the alarm and their animation */
	interface AlarmableResource {
		/** index 0 the normal picture, the others the alarm frames */
		int[] getAlarmBigDrawableArray();

		AnimationDrawable animationAlarm(boolean usingSmallPicture);
	}
}
