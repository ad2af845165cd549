/*
 * Open or closed reading and the data to send for each.
 */
package cc.talletro.app.model.device.impls.controlable;

/** A device whose data reads open (on) or closed (off). */
public interface OnOFFState {
	boolean isOpened();

	boolean isClosed();

	String getOpenProtocol();

	String getCloseProtocol();
}
