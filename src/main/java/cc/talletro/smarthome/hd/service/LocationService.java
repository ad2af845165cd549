package cc.talletro.smarthome.hd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.event.GPSEvent;
import cc.talletro.smarthome.hd.event.LocationEvent;

import de.greenrobot.event.EventBus;

/**
 * Follows the device's position while GPS is switched on in the settings ("P_KEY_OPEN_GPS"),
 * posting each fix as a GPSEvent. A LocationEvent restarts (or stops) the updates.
 */
public class LocationService extends Service implements LocationListener {
	private static final long MIN_TIME_MS = 10 * 1000L;
	private static final float MIN_DISTANCE_M = 10f;
	private final EventBus mEventBus = EventBus.getDefault();
	private LocationManager mLocationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mEventBus.register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		restartLocation();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mEventBus.unregister(this);
		stopLocation();
		super.onDestroy();
	}

	public void onEventMainThread(LocationEvent event) {
		if (event.mRestart) {
			restartLocation();
		} else {
			stopLocation();
		}
	}

	private void restartLocation() {
		stopLocation();
		MainApplication app = MainApplication.getApplication();
		if (app.mPreference == null || !app.mPreference.getBoolean("P_KEY_OPEN_GPS", false)) {
			return;
		}
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void stopLocation() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		mEventBus.post(new GPSEvent(location.getLatitude(), location.getLongitude()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
