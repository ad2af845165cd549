/*
 * Immutable event for a scene list change, with a flag telling whether this app made the change.
 */
package cc.talletro.smarthome.hd.event;

/**
 * The scene list changed: action "1" added, "2" changed, "3" removed.
 */
public class SceneEvent {
    public final String action;
    public final boolean isFromMe;

    public SceneEvent(String action, boolean isFromMe) {
        this.action = action;
        this.isFromMe = isFromMe;
    }
}
