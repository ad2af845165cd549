/*
 * Carries no data: the constructor drops its action argument, so only the event's type is seen.
 */
package cc.talletro.smarthome.hd.event;

public class CameraSetEvent {
    public CameraSetEvent(String action) {
    }
}
