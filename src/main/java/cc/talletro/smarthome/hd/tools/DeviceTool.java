package cc.talletro.smarthome.hd.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;

/**
 * Small device helpers shared by events and menus.
 */
public final class DeviceTool {

	private DeviceTool() {
	}

	/** Shows an alarm or sensor text (spans kept, e.g. the red alarm colour) over the app. */
	public static void showDeviceAlarmOrSensorInfo(Context context, CharSequence info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	/** True when device is the one of the gateway gwID with the id devID. */
	public static boolean isSameDeviceInstance(TalletroDevice device, String gwID, String devID) {
		return device != null && TextUtils.equals(device.getDeviceGwID(), gwID)
				&& TextUtils.equals(device.getDeviceID(), devID);
	}
}
