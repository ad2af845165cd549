/*
 * Immutable event carrying one latitude and longitude pair.
 */
package cc.talletro.smarthome.hd.event;

/**
 * A new position of this device.
 */
public class GPSEvent {
    public final double mLatitude;
    public final double mLongitude;

    public GPSEvent(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }
}
