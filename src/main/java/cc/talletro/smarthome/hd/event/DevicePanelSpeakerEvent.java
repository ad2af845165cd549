/*
 * Carries panel-speaker device info and whether this client was the source. mDevInfo stays
 * assignable, while isFromMe is fixed.
 */
package cc.talletro.smarthome.hd.event;

import cc.talletro.ihome.wan.entity.DeviceInfo;

public class DevicePanelSpeakerEvent {
    public DeviceInfo mDevInfo;
    public final boolean isFromMe;

    public DevicePanelSpeakerEvent(DeviceInfo devInfo, boolean isFromMe) {
        this.mDevInfo = devInfo;
        this.isFromMe = isFromMe;
    }
}
