/*
 * Robolectric shadow for Service: startForeground returns without effect for id 0 with a null
 * notification and passes every other call to ShadowService.
 */
package cc.talletro.smarthome.hd;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** A device treats startForeground(0, null) as "not in the foreground"; Robolectric's shadow throws on it. */
@Implements(Service.class)
public class ShadowForegroundService extends ShadowService {
	@Implementation
	@Override
	protected void startForeground(int id, Notification notification) throws Exception {
		// Both conditions must hold; a zero id with a notification still reaches the shadow.
		if (id == 0 && notification == null)
			return;
		super.startForeground(id, notification);
	}
}
