/*
 * Hosts tab pages as embedded child activities: a LocalActivityManager in single mode runs them,
 * this activity forwards its own lifecycle and saved state to it, and showChildActivity swaps the
 * child's window into the content area. Subclasses decide when to call showChildActivity; the
 * content hooks stay empty.
 */
package cc.talletro.smarthome.hd.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cc.talletro.smarthome.hd.R;

/**
 * Tab host: runs each tab's child activity through its LocalActivityManager, as ActivityGroup
 * does, and shows the child's window in R.id.modul_content of its layout.
 */
public abstract class BaseGroupActivity extends BaseActivity {
	/**
	 * Bundle key for the children's saved states, read back in onCreate.
	 */
	private static final String STATES_KEY = "android:states";

	/**
	 * Single mode: only the child shown is resumed; the others are paused.
	 */
	private final LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle states = savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null;
		// Runs before any child starts, so restored children get their old state.
		mLocalActivityManager.dispatchCreate(states);
	}

	@Override
	public void initContentView() {
	}

	@Override
	public void initUi() {
	}

	public LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

	/**
	 * The child activity shown now, which handles the NFC callbacks the host passes on.
	 */
	public BaseActivity getCurrentActivity() {
		return (BaseActivity) mLocalActivityManager.getCurrentActivity();
	}

	/**
	 * Starts (or brings back) the child activity of a tab and puts its window in the content area.
	 */
	public void showChildActivity(String id, Class<? extends BaseActivity> cls) {
		Intent intent = new Intent(this, cls);
		Window window = mLocalActivityManager.startActivity(id, intent);
		ViewGroup content = (ViewGroup) findViewById(R.id.modul_content);
		View decor = window.getDecorView();
		// A view may have only one parent, so the decor leaves any old parent before it is added;
		// when it already sits in the content area, nothing is rebuilt.
		if (decor.getParent() != content) {
			content.removeAllViews();
			if (decor.getParent() != null) {
				((ViewGroup) decor.getParent()).removeView(decor);
			}
			content.addView(decor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Focus goes to the shown child so that key events reach it.
		decor.requestFocus();
	}

	/** Back goes to the tab shown now, which pops its page or moves the task to the back. */
	@Override
	public void onBackPressed() {
		getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The children's states are saved under STATES_KEY for onCreate to restore.
		Bundle state = mLocalActivityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATES_KEY, state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Children are told whether the host is finishing, so they finish along with it.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}
