/*
 * Callback for a device's online state changing.
 */
package cc.talletro.app.model.device.interfaces;

public interface OnTalletroDeviceStateChangeListener {
	void onDeviceOnLineStateChange(boolean onLine);
}
