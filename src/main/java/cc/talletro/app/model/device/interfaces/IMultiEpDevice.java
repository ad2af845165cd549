/*
 * A compound device, as DeviceUtil.isDeviceCompound detects; as a CreateDeviceInterface it makes
 * its own children, and MultiEpDeviceCreateUtil calls createDeviceByEp on it to do so.
 */
package cc.talletro.app.model.device.interfaces;

import java.util.List;

import cc.talletro.app.model.device.TalletroDevice;

/** A device with one child device per endpoint. */
public interface IMultiEpDevice extends CreateDeviceInterface {
	/** null when no child has that endpoint */
	TalletroDevice getChildDeviceByEp(CharSequence ep);

	CreateDeviceInterface getCreateDeviceInterface();

	List<TalletroDevice> getChildDevices();
}
