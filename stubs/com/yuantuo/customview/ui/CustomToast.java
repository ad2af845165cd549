/* Replacement for the com.yuantuo.customview toast: a toast with an optional icon, shown on the main thread. */
package com.yuantuo.customview.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {

	public static void showToast(Context context, String text, int duration, boolean success) {
		showToast(context, 0, text, duration, success);
	}

	/** icon: a drawable id or 0; success: green instead of grey background. */
	public static void showToast(final Context context, final int icon, final String text, final int duration,
			final boolean success) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> showToast(context, icon, text, duration, success));
			return;
		}
		Context app = context.getApplicationContext();
		TextView view = new TextView(app);
		int pad = (int) (10 * app.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(success ? 0xEE2E7D32 : 0xEE424242);
		view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		view.setCompoundDrawablePadding(pad);
		view.setText(text);
		Toast toast = Toast.makeText(app, text, duration);
		toast.setView(view);
		toast.show();
	}
}
