/*
 * Immutable event pairing the key of a waiting request with the gateway's numeric result code.
 */
package cc.talletro.smarthome.hd.event;

/**
 * Ends the wait for a request this app sent: actionKey names the request, cause is the gateway's
 * answer (0 = success).
 */
public class DialogEvent {
    public final String actionKey;
    public final int cause;

    public DialogEvent(String actionKey, int cause) {
        this.actionKey = actionKey;
        this.cause = cause;
    }
}
