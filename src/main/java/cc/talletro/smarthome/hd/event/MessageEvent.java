/*
 * Carries a single action string for message-related subscribers.
 */
package cc.talletro.smarthome.hd.event;

public class MessageEvent {
    public final String action;

    public MessageEvent(String action) {
        this.action = action;
    }
}
