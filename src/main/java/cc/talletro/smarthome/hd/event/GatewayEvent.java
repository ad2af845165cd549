/*
 * Immutable event about one gateway: an action string, such as the two constants below, with the
 * gateway id and a numeric result cause.
 */
package cc.talletro.smarthome.hd.event;

public class GatewayEvent {
    public static final String ACTION_CONNECTED = "connected";
    public static final String ACTION_CHANGE_PWD = "change_pwd";

    public final String action;
    public final String gwID;
    public final int cause;

    public GatewayEvent(String action, String gwID, int cause) {
        this.action = action;
        this.gwID = gwID;
        this.cause = cause;
    }
}
