package cc.talletro.smarthome.hd.tools;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;

/**
 * The activity's action bar, or its window title when it has none.
 */
public class ActionBarCompat {

	private final Activity mActivity;
	private final ActionBar mActionBar;

	public ActionBarCompat(Activity activity, ActionBar actionBar) {
		mActivity = activity;
		mActionBar = actionBar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		if (mActionBar != null)
			mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setTitle(CharSequence title) {
		if (mActionBar != null)
			mActionBar.setTitle(title);
		else
			mActivity.setTitle(title);
	}
}
