/*
 * Reports the outcome of a password confirmation and whether this client asked for it.
 */
package cc.talletro.smarthome.hd.event;

public class ConfirmPwdEvent {
    public boolean isFromMe;
    public boolean result;

    public ConfirmPwdEvent(boolean result, boolean isFromMe) {
        this.result = result;
        this.isFromMe = isFromMe;
    }
}
