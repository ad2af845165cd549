/*
 * Capability checks by interface: a device's abilities are the marker interfaces its class
 * implements, so adding an interface to a class changes what these report, and a null device has
 * none.
 */
package cc.talletro.app.model.device.utils;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.Adjustable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.impls.sensorable.Scanable;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;

/** What a device can do; each check is false for null. */
public final class DeviceUtil {
	private DeviceUtil() {
	}

	public static boolean isDeviceScanable(TalletroDevice device) {
		return device instanceof Scanable;
	}

	public static boolean isDeviceBindable(TalletroDevice device) {
		return device instanceof IBindableDevice;
	}

	public static boolean isDeviceConfigable(TalletroDevice device) {
		return device instanceof Configureable;
	}

	public static boolean isDeviceDefenseable(TalletroDevice device) {
		return device instanceof Defenseable;
	}

	public static boolean isDeviceControlable(TalletroDevice device) {
		return device instanceof Controlable;
	}

	public static boolean isDeviceAdjustable(TalletroDevice device) {
		return device instanceof Adjustable;
	}

	public static boolean isDeviceAlarmable(TalletroDevice device) {
		return device instanceof Alarmable;
	}

	public static boolean isDeviceCompound(TalletroDevice device) {
		// Compound means one child device per endpoint, as IMultiEpDevice describes.
		return device instanceof IMultiEpDevice;
	}

	/** the endpoint as a plain number, e.g. "01" gives "1"; text that is no number stays */
	public static String ep2IndexString(String ep) {
		// Null gives the empty string, not null.
		if (ep == null)
			return "";
		try {
			// Leading zeros and surrounding blanks go, e.g. " 07 " gives "7"; "0A", or a number
			// too big for an int, comes back unchanged and untrimmed.
			return String.valueOf(Integer.parseInt(ep.trim()));
		} catch (NumberFormatException e) {
			return ep;
		}
	}
}
