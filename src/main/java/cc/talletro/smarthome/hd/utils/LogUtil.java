/*
 * Wraps android.util.Log with info, warning and error calls. Each call returns at once unless
 * isDebug is true. The one-argument forms use the class's simple name as the tag, and Throwable
 * messages are routed to logException.
 */
package cc.talletro.smarthome.hd.utils;

import android.util.Log;

/**
 * 当开了调试模式时才输出调试打印、否则会被最小化
 *
 */
public class LogUtil {

    /**
     * Because this is a final compile-time constant set to false, the guarded logging bodies can
     * be removed at compile time; set it to true to get output.
     */
    public final static boolean isDebug = false;

    private static final String TAG = LogUtil.class.getSimpleName();

    public static void log(Object msg) {
        if (isDebug) {
            LogUtil.log(TAG, msg);
        }
    }

    public static void log(String tag, Object msg) {
        if (!isDebug) return;
        if (msg instanceof Throwable) {
            LogUtil.logException(tag, (Throwable) msg);
        } else {
            // A null message is logged as the text "null" rather than throwing.
            Log.i(tag, msg == null ? "null" : msg.toString());
        }
    }

    public static void logWarn(Object msg) {
        if (isDebug) {
            LogUtil.logWarn(TAG, msg);
        }
    }

    public static void logWarn(String tag, Object msg) {
        if (!isDebug) return;
        Log.w(tag, msg == null ? "null" : msg.toString());
    }

    public static void logErr(Object msg) {
        if (isDebug) {
            LogUtil.logErr(TAG, msg);
        }
    }

    public static void logErr(String tag, Object msg) {
        if (!isDebug) return;
        if (msg instanceof Throwable) {
            LogUtil.logException(tag, (Throwable) msg);
        } else {
            Log.e(tag, msg == null ? "null" : msg.toString());
        }
    }

    public static void logException(String tag, Throwable t) {
        if (!isDebug) return;
        // A null Throwable is replaced by a new NullPointerException, so the stack trace print and
        // the message lookup below still work.
        if (t == null) t = new NullPointerException();
        t.printStackTrace();
        // Only the localized message goes to Logcat; printStackTrace sends the full trace to
        // standard error.
        Log.e(tag, t.getLocalizedMessage() != null ? t.getLocalizedMessage() : "no localized msg !");
    }

}
