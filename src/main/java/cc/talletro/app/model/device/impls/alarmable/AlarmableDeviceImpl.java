/*
 * Alarmable base whose alarm animation loops over the frames and skips the normal picture at index
 * 0.
 */
package cc.talletro.app.model.device.impls.alarmable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import cc.talletro.app.model.device.impls.AbstractDevice;

public abstract class AlarmableDeviceImpl extends AbstractDevice implements Alarmable, Alarmable.AlarmableResource {

	public AlarmableDeviceImpl(Context context, String devID) {
		super(context, devID);
	}

	/** animates the alarm frames, entries 1 and up of getAlarmBigDrawableArray() */
	@Override
	public AnimationDrawable animationAlarm(boolean usingSmallPicture) {
		// e.g. the entries {normal, a1, a2} give the two frames a1 and a2 at 500 ms each,
		// repeating.
		int[] all = getAlarmBigDrawableArray();
		int[] frames = new int[all.length - 1];
		System.arraycopy(all, 1, frames, 0, frames.length);
		return createAnimationFrame(frames, false);
	}
}
