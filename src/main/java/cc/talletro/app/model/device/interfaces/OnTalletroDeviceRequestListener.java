/*
 * Callback; MultiEpDeviceCreateUtil registers it on every child, so each endpoint device reports
 * its own requests.
 */
package cc.talletro.app.model.device.interfaces;

import cc.talletro.app.model.device.TalletroDevice;

/** Told of each control request a device sends to its gateway. */
public interface OnTalletroDeviceRequestListener {
	void onDeviceRequestControl(TalletroDevice device, String ep, String epType, String epData);
}
