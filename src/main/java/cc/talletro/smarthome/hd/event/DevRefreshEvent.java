/*
 * Names one device on one gateway whose state should be refreshed.
 */
package cc.talletro.smarthome.hd.event;

public class DevRefreshEvent {
    public final String devID;
    public final String gwID;

    public DevRefreshEvent(String gwID, String devID) {
        this.gwID = gwID;
        this.devID = devID;
    }
}
