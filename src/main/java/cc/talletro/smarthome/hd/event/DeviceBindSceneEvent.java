/*
 * Tells subscribers that a device on a gateway was bound to a scene, and whether this client made
 * the change.
 */
package cc.talletro.smarthome.hd.event;

public class DeviceBindSceneEvent {
    private static final String TAG = DeviceBindSceneEvent.class.getSimpleName();
    public final String devID;
    public final String gwID;
    public final boolean isFromMe;

    public DeviceBindSceneEvent(String gwID, String devID, boolean isFromMe) {
        this.gwID = gwID;
        this.devID = devID;
        this.isFromMe = isFromMe;
    }

    /**
     * gwID is left out of this text.
     */
    @Override
    public String toString() {
        return TAG + ":{isFromMe:{" + this.isFromMe + "}, devID:{" + this.devID + "}}";
    }
}
