/*
 * Plain holder of the location flags, each false until set.
 */
package cc.talletro.smarthome.hd.location;

/**
 * How the location client works: whether GPS positioning is switched on, and whether fixes are
 * only notified instead of being shown live.
 */
public class LocationClientOption {
	/**
	 * Set from the GPS preference by LocationClient when it is built.
	 */
	private boolean mOpenGps;
	private boolean mLocationNotify;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public boolean isOpenGps() {
		return mOpenGps;
	}

	public boolean isLocationNotify() {
		return mLocationNotify;
	}
}
