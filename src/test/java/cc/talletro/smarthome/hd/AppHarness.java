/*
 * Drives the app from a test under Robolectric. newProcess wipes the static singletons and
 * recreates the application; start and follow build activities and keep their controllers in
 * sControllers for recreate; runStartedServices creates the services they asked for. Since the
 * gateway answers on its own thread, waitFor and settle alternate idling the main looper with
 * short sleeps. newProcess must come first in every test, as all this state is static.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cc.talletro.app.model.device.uirc.IRSupportACBrand;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.IRSupportSTB;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.activity.GuideActivity;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.databases.CustomDataBaseHelper;
import cc.talletro.smarthome.hd.fragment.SigninFragment;
import cc.talletro.smarthome.hd.location.LocationClient;
import cc.talletro.smarthome.hd.moduls.MonitorManager;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;
import cc.talletro.smarthome.hd.tools.Preference;
import cc.talletro.smarthome.hd.utils.VersionUtil;

import com.talletro.siplibrary.api.SipController;
import com.yuantuo.customview.loader.SearchLoaderManager;
import com.yuantuo.customview.ui.CustomDialog;
import com.yuantuo.customview.util.StaticContent;
import com.yuantuo.netsdk.TKCamHelper;

import de.greenrobot.event.EventBus;

/**
 * Runs the app as Android would under Robolectric: the services it starts, the launcher activity
 * and the activities it starts in turn, the stand-in gateway's answers (they come on its thread).
 * The app's singletons live in static fields, so each test starts from a clean process.
 */
public final class AppHarness {
	/**
	 * The pair signedInHome signs in with; DeviceModelTest seeds its gateway under the same pair.
	 */
	public static final String GW_ID = "50294D100001", GW_PWD = "123456";
	/**
	 * Filled by start, searched by recreate, emptied by newProcess.
	 */
	private static final List<ActivityController<?>> sControllers = new ArrayList<ActivityController<?>>();

	private AppHarness() {
	}

	/**
	 * What a new process would have: no singletons, the stand-in gateway read from its data file,
	 * the application created anew. Files and settings stay, as they do on a device.
	 */
	public static void newProcess() {
		// Nulling each static sInstance field drops what the previous test built against the old
		// application.
		for (Class<?> c : new Class<?>[] { Preference.class, CustomDataBaseHelper.class, DeviceCache.class,
				IRSupportACBrand.class, IRSupportSTB.class, IRSupportKeyCode.class, LocationClient.class,
				SearchLoaderManager.class, SipController.class })
			ReflectionHelpers.setStaticField(c, "sInstance", null);
		ReflectionHelpers.setStaticField(CustomDialog.class, "sSingleton", null);
		ReflectionHelpers.setStaticField(TKCamHelper.class, "sCameras", null);
		// StaticContent is emptied, and the dialog manager is kept with only its dialog map,
		// reached by reflection, emptied.
		StaticContent.getInstance().clear();
		((java.util.Map<?, ?>) ReflectionHelpers.getField(ProgressDialogManager.getDialogManager(), "mDialogs")).clear();
		// The next EventBus.getDefault() then builds a new bus, so subscribers registered by
		// earlier activities no longer receive events.
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		// Reset in place, so the wait on isConnectedGW in signedInHome only passes after this
		// test's own sign-in.
		AccountManager am = AccountManager.getAccountManger();
		am.isConnectedGW = false;
		am.isCertifiedGW = false;
		am.mCurrentInfo = new GatewayInfo();
		NetSDK.uninit();
		// seed(null) reloads the data file; a test wanting other devices seeds its own JSON after
		// newProcess.
		StandInGateway.seed(null);
		sControllers.clear();
		app().onCreate();
		// a static final kept from the first application created in this class loader
		try {
			// Ordinary reflection cannot assign a static final field, so Unsafe finds the field's
			// static storage by base and offset and putObject writes the current application
			// there.
			java.lang.reflect.Field f = MonitorManager.class.getDeclaredField("mApplication");
			Class<?> c = Class.forName("sun.misc.Unsafe");
			Object unsafe = ReflectionHelpers.getStaticField(c, "theUnsafe");
			Object base = c.getMethod("staticFieldBase", java.lang.reflect.Field.class).invoke(unsafe, f);
			long offset = (Long) c.getMethod("staticFieldOffset", java.lang.reflect.Field.class).invoke(unsafe, f);
			c.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, app());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static MainApplication app() {
		return (MainApplication) RuntimeEnvironment.getApplication();
	}

	/** starts each service the app asked for, as Android would */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Each call removes the intent it returns, so services started by the services built here
		// are picked up too.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				// Runs onCreate and onStartCommand as a first start would.
				Robolectric.buildService(c, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** runs the main thread until the condition holds (the gateway answers on its own thread) */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// Wall-clock time, because the gateway's thread runs in real time while the main looper
		// moves only when idled here.
		long end = System.currentTimeMillis() + 8000;
		try {
			while (System.currentTimeMillis() < end) {
				// Runs what the gateway handed over since the last round before the condition is
				// checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call()))
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** lets the gateway's pending answers arrive */
	public static void settle() {
		// About 200 ms in all and no condition checked, so a slower answer can still be pending
		// afterwards.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		// Services started by those answers are created, then one more idle runs what they posted.
		runStartedServices();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** starts an activity the way the launcher or another activity would */
	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup takes the activity through create, start, postCreate, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		sControllers.add(controller);
		runStartedServices();
		return controller.get();
	}

	/** the system recreates the activity, as on a rotation: the new one */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		for (ActivityController<?> c : sControllers)
			if (c.get() == activity) {
				// The controller now holds a new activity and the old reference is stale, so
				// callers look views up in the one returned.
				c.recreate();
				settle();
				return (T) c.get();
			}
		throw new AssertionError("not started here");
	}

	/** the launcher activity, then each activity that the one in front starts, as Android would */
	public static Activity launch() {
		Activity front = start(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		return follow(front);
	}

	/**
	 * Starts each next activity intent as the new front and returns the last; an intent without a
	 * component ends the chain, already taken off the queue.
	 */
	public static Activity follow(Activity front) {
		Intent next;
		while ((next = shadowOf(front).getNextStartedActivity()) != null && next.getComponent() != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				front = start(c, next);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return front;
	}

	/** a later launch: the guide was seen for this version, so the home screen comes up */
	public static MainHomeActivity launchHome() {
		Preference p = Preference.getPreferences(app());
		p.saveIsFirstIn(false);
		p.saveAppVersion(VersionUtil.getVersionCode(app()));
		// Fails on the cast if the chain stops anywhere but the home screen.
		return (MainHomeActivity) launch();
	}

	/** the sign-in dialog on the home screen's current tab, or null */
	public static SigninFragment signinDialog(MainHomeActivity home) {
		// The tabs are child activities of a LocalActivityManager, so the dialog sits in the
		// current tab's fragment manager, not the home's.
		FragmentActivity child = (FragmentActivity) home.getLocalActivityManager().getCurrentActivity();
		return (SigninFragment) child.getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);
	}

	/** types the gateway id and password into the sign-in dialog and presses sign in */
	public static SigninFragment typeSignin(MainHomeActivity home, String gwID, String pwd) {
		waitFor("the sign-in dialog", () -> signinDialog(home) != null);
		SigninFragment dialog = signinDialog(home);
		// A DialogFragment's views live in its Dialog's window.
		View v = dialog.getDialog().getWindow().getDecorView();
		((TextView) v.findViewById(R.id.signin_gw_id)).setText(gwID);
		((TextView) v.findViewById(R.id.signin_gw_pwd)).setText(pwd);
		// Only sends the request; the outcome comes on the gateway's thread, so callers wait for
		// it, as signedInHome does.
		v.findViewById(R.id.signin_button).performClick();
		return dialog;
	}

	/** the home screen signed in to the stand-in gateway's first gateway */
	public static MainHomeActivity signedInHome() {
		MainHomeActivity home = launchHome();
		typeSignin(home, GW_ID, GW_PWD);
		waitFor("the sign-in", () -> AccountManager.getAccountManger().isConnectedGW);
		settle();
		return home;
	}

	/** every text shown under a view */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	/**
	 * A view that is not VISIBLE is skipped with its whole subtree and empty texts are left out;
	 * DevicesTest's offline banner yields [2, (Door sensor,Bedroom climate)].
	 */
	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
