/*
 * Base fragment that keeps its host activity and the panel flag from onAttach and the gateway ID
 * from onCreate. Between onResume and onPause it subscribes itself to the default EventBus, but
 * only when its class declares a handler. The loader helpers move to the main thread before they
 * touch the loader manager, and removeOrFinishSelf uses the panel flag to decide what leaving
 * means.
 */
package cc.talletro.smarthome.hd.fragment.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.BaseActivity;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Base of the app's fragments: host activity, panel mode, loaders, the event bus while shown and
 * options menus.
 */
public class TalletroFragment extends SherlockFragment {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	protected BaseActivity mActivity;
	protected boolean mUseDualPanel;
	/** Gateway in use when this fragment was created. */
	protected String mCurrentUseGwID;
	/**
	 * Tracks registration, so onPause unregisters only what onResume registered and a second
	 * onResume does not register twice.
	 */
	private boolean mRegistered;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity; any other activity throws
		// ClassCastException here.
		mActivity = (BaseActivity) activity;
		mUseDualPanel = activity.getResources().getBoolean(R.bool.use_dual_panel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		AccountManager am = getAccountManger();
		// Null when the account manager holds no current info; it is set once here and does not
		// follow later gateway changes.
		mCurrentUseGwID = am.mCurrentInfo == null ? null : am.mCurrentInfo.getGwID();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!mRegistered && hasEventHandlers(getClass())) {
			getEventBus().register(this);
			mRegistered = true;
		}
	}

	@Override
	public void onPause() {
		if (mRegistered) {
			getEventBus().unregister(this);
			mRegistered = false;
		}
		super.onPause();
	}

	/** EventBus 2 throws for a subscriber without public onEvent* methods. */
	private static boolean hasEventHandlers(Class<?> clazz) {
		// Walks from the concrete class up to, but not including, this class, so only subclasses'
		// methods are checked; one public onEvent method with one parameter in any of them is
		// enough.
		for (Class<?> c = clazz; c != TalletroFragment.class && c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().startsWith("onEvent") && Modifier.isPublic(m.getModifiers())
						&& m.getParameterTypes().length == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows fragment in the container; replace=false adds it beside what is there.
	 */
	public void startFragment(int containerId, Fragment fragment, boolean addToBackStack, boolean replace,
			String tag) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (replace) {
			ft.replace(containerId, fragment, tag);
		} else {
			ft.add(containerId, fragment, tag);
		}
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		// commitAllowingStateLoss lets this run even after the activity saved its state, in which
		// case the change is not kept in the saved state.
		ft.commitAllowingStateLoss();
	}

	/** Restarts the loader; safe from any thread. */
	public <D> void reloadData(final int loaderId, final LoaderManager.LoaderCallbacks<D> callbacks) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// isAdded is checked when the runnable runs, because a posted runnable may run
				// after the fragment was removed.
				if (isAdded()) {
					getLoaderManager().restartLoader(loaderId, null, callbacks);
				}
			}
		});
	}

	/** Starts the loader, or reuses an existing one; safe from any thread. */
	public <D> void loadDataOnce(final int loaderId, final LoaderManager.LoaderCallbacks<D> callbacks) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					// initLoader reuses a loader with this ID and delivers its data again, while
					// reloadData's restartLoader discards that loader and loads afresh.
					getLoaderManager().initLoader(loaderId, null, callbacks);
				}
			}
		});
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the work runs at once, before the call returns; from other threads it
		// runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN_HANDLER.post(r);
		}
	}

	/** Leaves this screen: drops the fragment in the dual panel, else finishes its activity. */
	public void removeOrFinishSelf() {
		// In the dual panel the fragment shares its activity with other fragments, so only this
		// fragment is removed.
		if (mUseDualPanel) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		} else if (getActivity() != null) {
			getActivity().finish();
		}
	}

	public ActionBar getSupportActionBar() {
		return getSherlockActivity().getSupportActionBar();
	}

	public AccountManager getAccountManger() {
		return AccountManager.getAccountManger();
	}

	public MainApplication getApplication() {
		return MainApplication.getApplication();
	}

	public EventBus getEventBus() {
		return EventBus.getDefault();
	}

	public ProgressDialogManager getDialogManager() {
		return ProgressDialogManager.getDialogManager();
	}
}
