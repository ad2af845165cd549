/*
 * Turns gateway timestamps into local display text, using a clock offset that setDiffTime records
 * and getTime applies.
 */
package cc.talletro.smarthome.hd.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** Local time minus gateway time, in milliseconds. */
	private static long sDiffTime;

	public static void setDiffTime(long gatewayTime, long localTime) {
		// Example: gateway 1000 and local 1500 give 500, so a gateway time of 2000 shows as 2500.
		// Until this is called the offset is 0.
		sDiffTime = localTime - gatewayTime;
	}

	/** A gateway time shown in local time: time of day for today, else date and time. */
	public static String getTime(Context context, long gatewayTime) {
		long local = gatewayTime + sDiffTime;
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// Today is judged by the calendar date in the default time zone, not by the last 24 hours.
		boolean today = day.format(new Date(local)).equals(day.format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(local));
	}
}
