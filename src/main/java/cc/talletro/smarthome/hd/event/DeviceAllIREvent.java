/*
 * Carries an infrared command action for one device on a gateway, with its endpoint data and
 * whether this client sent it.
 */
package cc.talletro.smarthome.hd.event;

public class DeviceAllIREvent {
    private static final String TAG = DeviceAllIREvent.class.getSimpleName();
    public final String action;
    public final String devID;
    public final String epData;
    public final String gwID;
    public final boolean isFromMe;

    public DeviceAllIREvent(String action, String gwID, String devID, String epData, boolean isFromMe) {
        this.action = action;
        this.gwID = gwID;
        this.devID = devID;
        this.epData = epData;
        this.isFromMe = isFromMe;
    }

    /**
     * The log text leaves out gwID and epData, so two events that differ only in those fields
     * print the same.
     */
    @Override
    public String toString() {
        return TAG + ":{action:{" + this.action + "}, isFromMe:{" + this.isFromMe + "}, devID:{" + this.devID + "}}";
    }
}
