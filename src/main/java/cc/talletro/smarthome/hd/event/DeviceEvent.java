/*
 * Immutable event carrying one device's info and a string action code that tells an add, an update
 * and a removal apart.
 */
package cc.talletro.smarthome.hd.event;

import cc.talletro.ihome.wan.entity.DeviceInfo;

/**
 * A change of one device: action "1" added, "2" updated, "3" removed.
 */
public class DeviceEvent {
    public final String action;
    public final DeviceInfo deviceInfo;

    public DeviceEvent(String action, DeviceInfo deviceInfo) {
        this.action = action;
        this.deviceInfo = deviceInfo;
    }
}
