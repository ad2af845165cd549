/*
 * Builds platform Location objects from raw coordinates; only latitude and longitude are set, and
 * every other field keeps the Location default.
 */
package cc.talletro.smarthome.hd.location;

import android.location.Location;

public class LocationConvertUtil {

	/** A Location of no particular provider at these coordinates. */
	public static Location doubleToLocation(double latitude, double longitude) {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}
}
