/*
 * Records an uncaught exception in the app's crash.log and then passes it to the previous default
 * handler. That handler is captured in the constructor, so the instance must be built before it is
 * installed as the default. The check against this keeps a handler that captured itself from
 * calling itself forever.
 */
package cc.talletro.smarthome.hd.tools;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Uncaught-exception handler: appends the crash to files/crash.log, then hands the exception on
 * to the handler that was installed before it (which ends the process on a device).
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {
	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public UEHandler(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			// true opens the file for appending, so each crash is added after the earlier ones.
			pw = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
			pw.println(new Date() + " " + thread.getName());
			ex.printStackTrace(pw);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
