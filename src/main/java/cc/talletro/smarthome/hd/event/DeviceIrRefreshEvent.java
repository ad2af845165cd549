/*
 * Requests an infrared refresh for a device. The no-argument constructor leaves both IDs null for
 * the caller to set.
 */
package cc.talletro.smarthome.hd.event;

public class DeviceIrRefreshEvent {
    public String devID;
    public String gwID;

    public DeviceIrRefreshEvent() {
    }

    public DeviceIrRefreshEvent(String gwID, String devID) {
        this.gwID = gwID;
        this.devID = devID;
    }
}
