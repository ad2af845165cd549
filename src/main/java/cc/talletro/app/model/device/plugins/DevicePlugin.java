/*
 * Lets the app supply device classes; DeviceCache instantiates getDeviceClass reflectively and
 * prefers it over a built-in class for the same type.
 */
package cc.talletro.app.model.device.plugins;

import cc.talletro.app.model.device.TalletroDevice;

/**
 * A device type brought by the app. Its device class carries DeviceClassify (category and
 * types) and a (Context, String devID) constructor, like the library's own devices.
 */
public interface DevicePlugin {
	Class<? extends TalletroDevice> getDeviceClass();
}
