/*
 * Carries one flag telling the location handler whether to restart.
 */
package cc.talletro.smarthome.hd.event;

public class LocationEvent {
    public boolean mRestart;

    public LocationEvent(boolean restart) {
        this.mRestart = restart;
    }
}
