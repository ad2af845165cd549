/*
 * Keeps at most one progress dialog per key in mDialogs, so showing twice under the same key
 * updates and reshows the same dialog. The dismiss listener set in showDialog removes the entry
 * whenever the dialog closes. dimissDialog removes the entry first and then closes the dialog. All
 * map access is synchronized on the manager.
 */
package cc.talletro.smarthome.hd.tools;

import android.content.Context;

import com.yuantuo.customview.ui.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress dialogs kept by key (null is a key too). A dialog leaves the manager when it closes,
 * by dimissDialog, by its time-out (cause -1) or by the user (cause 1).
 */
public class ProgressDialogManager {

	private static final ProgressDialogManager sManager = new ProgressDialogManager();
	private final Map<String, CustomProgressDialog> mDialogs = new HashMap<String, CustomProgressDialog>();

	public static ProgressDialogManager getDialogManager() {
		return sManager;
	}

	public CustomProgressDialog showDialog(String key, Context context, String msg,
			CustomProgressDialog.OnDialogDismissListener listener) {
		// A timeout of 0 is passed on to the dialog unchanged.
		return showDialog(key, context, msg, listener, 0);
	}

	/** Shows a dialog under key, or the one already shown there; it closes itself after timeout ms. */
	public synchronized CustomProgressDialog showDialog(final String key, Context context, String msg,
			final CustomProgressDialog.OnDialogDismissListener listener, int timeout) {
		CustomProgressDialog dialog = mDialogs.get(key);
		if (dialog == null) {
			dialog = new CustomProgressDialog(context);
			mDialogs.put(key, dialog);
		}
		dialog.setMessage(msg);
		// Each call replaces the dismiss listener, so only the latest caller's listener is told
		// when the dialog closes.
		dialog.setOnDialogDismissListener((d, cause) -> {
			synchronized (this) {
				// The identity check matters when this dialog has already left the map and a newer
				// one was put under the same key. Without it, this dialog's late dismissal would
				// remove the newer one.
				if (mDialogs.get(key) == d)
					mDialogs.remove(key);
			}
			if (listener != null)
				listener.onDismiss(d, cause);
		});
		dialog.show();
		dialog.setTimeout(timeout);
		return dialog;
	}

	public synchronized boolean containsDialog(String key) {
		return mDialogs.containsKey(key);
	}

	public synchronized void dimissDialog(String key, int cause) {
		CustomProgressDialog dialog = mDialogs.remove(key);
		if (dialog != null)
			dialog.dismiss(cause);
	}
}
