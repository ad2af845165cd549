/*
 * Long-running service that keeps the NetSDK link going. Each start re-arms AlarmReceiver's awaker
 * and initializes NetSDK with a ServiceCallback when it is not valid. The first start also
 * registers a connectivity receiver, a foreground/background broadcast receiver and an EventBus
 * subscription. onDestroy undoes all of this: it stops the awaker, disconnects and uninits NetSDK,
 * clears app.isConnectedServer and unregisters the receivers. The app field is set only in
 * onStartCommand, so onDestroy and both receivers need at least one start to have run.
 */
package cc.talletro.smarthome.hd.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.callback.ServiceCallback;
import cc.talletro.smarthome.hd.event.AlarmEvent;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.CustomBackNotification;

import de.greenrobot.event.EventBus;

public class MainService extends Service {

	private static final String TAG = MainService.class.getSimpleName();
	private MainApplication app;
	/**
	 * Chooses what onStartCommand returns. onCreate sets it to true, so the service is restarted
	 * with START_REDELIVER_INTENT after being killed.
	 */
	private boolean mRedelivery;
	private CustomBackNotification backNotification;
	public NotificationReceiver notificationReceiver;
	/**
	 * Fetched once at construction; its isConnectedGW flag decides which icon the background
	 * notification shows.
	 */
	private final AccountManager mAccountManger;
	private NetReceiver netReceiver;
	
	public MainService() {
		mAccountManger = AccountManager.getAccountManger();
	}
	/**
	 * Sets whether to redeliver an intent to the service if it is killed before
	 * it has finished processing it.
	 * 
	 * @param enabled
	 *            If true, the service is restarted with the last intent
	 */
	public void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		AlarmReceiver.stopAwaker(app);
		NetSDK.disconnect();
		NetSDK.uninit();
		app.isConnectedServer = false;
		unregisterReceiver(netReceiver);
		unregisterReceiver(notificationReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		System.err.println(TAG + "\t onDestroy()");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setIntentRedelivery(true);
		System.out.println(TAG + "\t onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		app = (MainApplication) getApplication();
		// The awaker is stopped before it is kept again, the same stopAwaker call that onDestroy
		// makes.
		AlarmReceiver.stopAwaker(app);
		AlarmReceiver.keepAwaker(app);
		startForeground(0, null);
		// Initialization happens only when NetSDK reports itself invalid, so a later start keeps
		// the SDK and callback already in place.
		if (!NetSDK.isValid()) {
			NetSDK.init(new ServiceCallback(app));
		}

		// Registered once per service instance; onDestroy unregisters this one pair.
		if (netReceiver == null)
			initAllReceiver();
		System.out.println(TAG + "\t onStartCommand");
		return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}

	/**
	 * backNotification is built here, so showBackNotification works only after the first start has
	 * registered this receiver.
	 */
	private void initAllReceiver() {
		netReceiver = new NetReceiver();
		IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, netFilter);

		backNotification = new CustomBackNotification(this);
		notificationReceiver = new NotificationReceiver();
		IntentFilter notificationFilter = new IntentFilter();
		notificationFilter.addAction(NotificationReceiver.ACTION_FOREGROUND);
		notificationFilter.addAction(NotificationReceiver.ACTION_BACKGROUND);
		registerReceiver(notificationReceiver, notificationFilter);
		EventBus.getDefault().register(this);
	}

	/** An alarm while the app is in the background, when no activity listens: the status-bar notification. */
	public void onEventMainThread(AlarmEvent event) {
		// resolveEvent receives this service as its context.
		if (app.isTaskRunBack)
			event.resolveEvent(this);
	}

	public class NotificationReceiver extends BroadcastReceiver {
		public static final String ACTION_FOREGROUND = "cc.talletro.smarthome.hd.ACTION_FOREGROUND";
		public static final String ACTION_BACKGROUND = "cc.talletro.smarthome.hd.ACTION_BACKGROUND";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The setting defaults to true, so the notification is handled unless it has been
			// turned off. When it is off, both actions are ignored.
			final boolean isBackground = app.mPreference.getBoolean("P_KEY_RUN_ON_BACKGROUND", true);
			if (isBackground) {
				final String action = intent.getAction();
				if (ACTION_FOREGROUND.equals(action))
					cancelBackNotification();
				else if (ACTION_BACKGROUND.equals(action))
					showBackNotification();

			}
		}

		private void showBackNotification() {
			// The icon reflects the gateway state at the moment of the background broadcast and is
			// not refreshed here afterwards.
			if (mAccountManger.isConnectedGW) {
				backNotification.showOnGoingNotification(R.drawable.app_icon_on);
			}else {
				backNotification.showOnGoingNotification(R.drawable.app_icon_off);
			}
		}

		private void cancelBackNotification() {
				app.mBackNotification.cancelNotification(R.string.app_name);
				app.mBackNotification.cancelNotification(R.drawable.app_icon_on);
		}
	}

}
