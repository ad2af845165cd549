/* Replacement for the com.yuantuo.customview progress dialog: a spinner dialog that reports why it closed. */
package com.yuantuo.customview.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CustomProgressDialog extends ProgressDialog {

	public interface OnDialogDismissListener {
		/** cause: the value given to dismiss(int); -1 on time-out, 1 when the user cancelled. */
		void onDismiss(CustomProgressDialog dialog, int cause);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTimeout = () -> dismiss(-1);
	private OnDialogDismissListener mListener;
	private int mCause = 1;

	public CustomProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setOnDismissListener(dialog -> {
			mHandler.removeCallbacks(mTimeout);
			if (mListener != null)
				mListener.onDismiss(this, mCause);
		});
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		mListener = listener;
	}

	/** Closes itself with cause -1 after the given time (none when not positive). */
	public void setTimeout(long millis) {
		mHandler.removeCallbacks(mTimeout);
		if (millis > 0)
			mHandler.postDelayed(mTimeout, millis);
	}

	public void dismiss(int cause) {
		mCause = cause;
		dismiss();
	}
}
