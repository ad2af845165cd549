/*
 * Keeps one lazily created instance that holds the location option, seeded from the stored GPS
 * preference when it is first built; canLocation asks the system whether a location provider is
 * on.
 */
package cc.talletro.smarthome.hd.location;

import android.content.Context;
import android.location.LocationManager;

import cc.talletro.smarthome.hd.activity.MainApplication;

/**
 * The app's location client over Android's LocationManager. Its option starts from the
 * "P_KEY_OPEN_GPS" setting.
 */
public class LocationClient {
	private static LocationClient sInstance;

	/**
	 * Read when the instance is built, so the application object must already exist.
	 */
	private final MainApplication mApp = MainApplication.getApplication();
	private final LocationClientOption mClientOption = new LocationClientOption();

	private LocationClient() {
		// Read only here, once; later changes to the preference reach the option only if something
		// sets it directly.
		mClientOption.setOpenGps(mApp.mPreference.getBoolean("P_KEY_OPEN_GPS", false));
	}

	/**
	 * Synchronized so that two threads can't each build an instance.
	 */
	public static synchronized LocationClient getInstance() {
		if (sInstance == null) {
			sInstance = new LocationClient();
		}
		return sInstance;
	}

	/** True when the GPS or the network location provider is switched on. */
	public boolean canLocation() {
		LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough, and a missing location service counts as off.
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	public LocationClientOption getClientOption() {
		return mClientOption;
	}
}
