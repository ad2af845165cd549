/*
 * A device that can be stopped: its state and stop data.
 */
package cc.talletro.app.model.device.impls.controlable;

public interface Stopable {
	boolean isStoped();

	String getStopSendCmd();

	String getStopProtocol();
}
