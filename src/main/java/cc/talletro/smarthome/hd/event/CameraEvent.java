package cc.talletro.smarthome.hd.event;

/**
 * The stored cameras changed.
 */
public class CameraEvent {
}
