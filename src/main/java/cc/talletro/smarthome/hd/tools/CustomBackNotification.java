package cc.talletro.smarthome.hd.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.GuideActivity;

/**
 * Status-bar notifications while the app runs in the background: the ongoing "running" one
 * (id R.string.app_name) and alarm messages. A tap opens the launch intent.
 */
public class CustomBackNotification {
	private static final String CHANNEL_ID = "talletro_smarthome";
	private final Context mContext;
	private final Intent mIntent;
	private final NotificationManager mManager;

	public CustomBackNotification(Context context) {
		this(context, null);
	}

	public CustomBackNotification(Context context, Intent intent) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mIntent = intent != null ? new Intent(intent) : new Intent(mContext, GuideActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	@SuppressWarnings("deprecation")
	private Notification.Builder builder(int iconRes) {
		Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return b.setSmallIcon(iconRes).setContentIntent(pi).setWhen(System.currentTimeMillis());
	}

	/**
	 * The app's "still running" notification; its icon tells whether the gateway is connected.
	 */
	public void showOnGoingNotification(int iconRes) {
		Notification n = builder(iconRes).setOngoing(true).setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(mContext.getString(R.string.notification_run_background)).build();
		mManager.notify(R.string.app_name, n);
	}

	/**
	 * An alarm message, with the alarm sound and vibration that the settings allow.
	 */
	public void showMessageNotification(int smallIconRes, String title, String ticker, String content, String action) {
		Notification n = builder(smallIconRes).setAutoCancel(true).setTicker(ticker).setContentTitle(title).setContentText(content).build();
		mManager.notify(smallIconRes, n);
		new CustomFrontNotification(mContext).notify(-1, action);
	}

	public void cancelNotification(int id) {
		mManager.cancel(id);
	}
}
