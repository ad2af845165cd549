/*
 * Covers the More, Shake page. It adds, changes and deletes shake entries kept in T_SHAKE, and
 * checks that a simulated shake sends the saved device command and scene to the gateway. setUp
 * registers an accelerometer before the app process starts, then signs in. The static helpers are
 * package-visible for other tests: they open More entries, pick devices or scenes, long-press
 * rows, send sensor events and search view trees.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.concurrent.Callable;

import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;

/** More, Shake: the shake list kept in T_SHAKE, and a shake running it through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
	/**
	 * Set in setUp for each test; every page is opened from this home.
	 */
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		// Must come before newProcess, since the sensor has to exist when the app starts.
		accelerometer();
		AppHarness.newProcess();
		mHome = AppHarness.signedInHome();
	}

	@Test
	public void aShakeRunsTheSavedDeviceCommandAndTheScene() throws Exception {
		// The test adds Door sensor, whose armed switch starts checked, clears the switch and
		// picks scene Home. Saving must store "0" for the sensor. Once shaking is switched on, a
		// shake must disarm the sensor (epStatus "0") and put scene 1 in use (status "2").
		FragmentActivity page = open(mHome, R.string.more_shake);
		addDevice(page, "AddDeviceToShakeFragment", "Door sensor");
		ListView list = (ListView) page.findViewById(android.R.id.list);
		// getView(0, null, list) builds a new row view from the adapter instead of using the
		// on-screen child, so it shows the adapter's current data.
		CompoundButton armed = (CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.control_switch);
		assertTrue(armed.isChecked());
		// the change outlives the reload that picking a scene makes
		armed.setChecked(false);
		pickScene(page, "Home");
		page.findViewById(R.id.common_menu_save).performClick();
		assertEquals("0", shakeData("0003C3"));
		assertEquals("Home", ((TextView) page.findViewById(R.id.select_scene_tv)).getText().toString());

		// More, System: shaking on
		ListView system = (ListView) page(open(mHome, R.string.preference_system_setting)).getView().findViewById(android.R.id.list);
		// The item click goes through the list with a null view; only the position of the
		// open_shake entry matters.
		system.performItemClick(null, position(system, mHome.getString(R.string.open_shake)), 0);
		assertTrue(AppHarness.app().mPreference.getBoolean("P_KEY_OPEN_SHAKE", false));

		shake(() -> "0".equals(atGateway("devices", "devID", "0003C3").getJSONArray("eps").getJSONObject(0).getString("epStatus"))
				&& "2".equals(atGateway("scenes", "sceneID", "1").getString("status")));
		assertEquals("1", atGateway("devices", "devID", "0001A1").getJSONArray("eps").getJSONObject(0).getString("epData"));
		AppHarness.waitFor("the door sensor shown disarmed", () -> ((Defenseable) DeviceCache.getInstance(mHome)
				.getDeviceByID(mHome, AppHarness.GW_ID, "0003C3")).isDefenseUnSetup());
	}

	@Test
	public void theShakeListAddsChangesAndDeletesItsRows() {
		// The picker is left open across a rotation, and the recreated page is the one used after
		// that. The new Hall light row has no data until a colour is picked, and its button
		// carries the led_color_set label.
		FragmentActivity page = rotateWithPickerOpen(open(mHome, R.string.more_shake), "AddDeviceToShakeFragment");
		addDevice(page, "AddDeviceToShakeFragment", "Hall light");
		assertNull(shakeData("0001A1"));
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(1, rows(list));
		View button = list.getAdapter().getView(0, null, list).findViewById(R.id.control_button);
		assertEquals(page.getString(R.string.led_color_set), ((TextView) button).getText().toString());

		// a colour: ShakeEvent 2 saves it
		button.performClick();
		AppHarness.settle();
		DialogFragment colour = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PickColorFragment");
		// The first Button in the colour dialog is found, and its parent is taken as the row of
		// swatches.
		ViewGroup colours = (ViewGroup) find(colour.getDialog().getWindow().getDecorView(), Button.class).getParent();
		colours.getChildAt(0).performClick();
		// The first swatch's value is stored as the row's data, read straight from T_SHAKE.
		assertEquals("1FF0000", shakeData("0001A1"));

		// a device on the list is not offered again
		page.findViewById(R.id.select_device_ll).performClick();
		// Every offered row is built through the adapter, so rows off screen are checked too.
		ListView offered = dialogList(page, "AddDeviceToShakeFragment");
		for (int i = 0; i < offered.getAdapter().getCount(); i++)
			assertFalse(AppHarness.texts(offered.getAdapter().getView(i, null, offered)).get(0).startsWith("Hall light"));
		click(dialog(page, "AddDeviceToShakeFragment").getDialog().getWindow().getDecorView(), page.getString(android.R.string.cancel));

		// edit mode, then the row's delete: ShakeEvent 3
		longPress(list);
		View del = list.getAdapter().getView(0, null, list).findViewById(R.id.del_img);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		AppHarness.waitFor("the row deleted", () -> rows(list) == 0);
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase().rawQuery("SELECT * FROM T_SHAKE", null);
		assertEquals(0, c.getCount());
		c.close();
	}

	/** the device picker open while the system recreates the page (a rotation): it lists the devices again */
	static FragmentActivity rotateWithPickerOpen(FragmentActivity page, String tag) {
		page.findViewById(R.id.select_device_ll).performClick();
		AppHarness.settle();
		FragmentActivity rotated = AppHarness.recreate(page);
		ListView list = dialogList(rotated, tag);
		AppHarness.waitFor("the devices again", () -> list.getAdapter().getCount() > 0);
		return rotated;
	}

	/** the tablet has an accelerometer; the app looks for it when it starts */
	static void accelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** a finger held on the list's first row */
	static void longPress(ListView list) {
		// DOWN, then one second of main-looper time, then UP at the same spot: x 100, y half the
		// first row's height, so the press lands on row 0.
		long t = SystemClock.uptimeMillis();
		float y = list.getChildAt(0).getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y, 0));
		AppHarness.settle();
	}

	/** shakes the tablet (readings at least half a second apart) until the condition holds */
	static void shake(Callable<Boolean> done) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		float[] x = { 20 };
		AppHarness.waitFor("the shake to run", () -> {
			x[0] = -x[0];
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x[0], 0, 9.8f }).build());
			return done.call();
		});
	}

	/** the rows of a list, its footer aside */
	static int rows(ListView list) {
		// Example: one row plus one footer gives an adapter count of 2, so 1.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Fails unless T_SHAKE holds a row for the device; the value returned can be null when the row
	 * has no data yet.
	 */
	private static String shakeData(String devID) {
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase()
				.rawQuery("SELECT T_SHAKE_DEV_EP_DATA FROM T_SHAKE WHERE T_SHAKE_OPER_ID=?", new String[] { devID });
		assertTrue(c.moveToFirst());
		String data = c.getString(0);
		c.close();
		return data;
	}

	/**
	 * Finds the entry whose key equals id in the named gateway array; unlike SceneTest.scene, it
	 * throws when there is none.
	 */
	static JSONObject atGateway(String list, String key, String id) throws Exception {
		JSONArray a = StandInGateway.gateway(AppHarness.GW_ID).getJSONArray(list);
		for (int i = 0; i < a.length(); i++)
			if (id.equals(a.getJSONObject(i).getString(key)))
				return a.getJSONObject(i);
		throw new AssertionError("no " + id);
	}

	/** the device picker of the page: picks the row of that device, then OK */
	static void addDevice(FragmentActivity page, String tag, String name) {
		// OK is found by its label inside the dialog's decor view, and waiting for a non-empty
		// adapter comes first so that position has rows to search.
		page.findViewById(R.id.select_device_ll).performClick();
		ListView list = dialogList(page, tag);
		AppHarness.waitFor("the devices", () -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, position(list, name), 0);
		click(dialog(page, tag).getDialog().getWindow().getDecorView(), page.getString(android.R.string.ok));
		AppHarness.settle();
	}

	/** the scene row, then the scene in the pop menu */
	static void pickScene(FragmentActivity page, String name) {
		// The scene list is in the application's latest PopupWindow, not in a dialog, so it is
		// found from that window's content view.
		page.findViewById(R.id.select_scene_ll).performClick();
		ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		list.performItemClick(null, position(list, name), 0);
		AppHarness.settle();
	}

	/**
	 * Settles first so pending fragment transactions have run before the tag is looked up.
	 */
	private static DialogFragment dialog(FragmentActivity page, String tag) {
		AppHarness.settle();
		return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListView dialogList(FragmentActivity page, String tag) {
		return (ListView) dialog(page, tag).getDialog().findViewById(R.id.action_pop_menu_list);
	}

	/** the first row whose first text starts with the name */
	static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (AppHarness.texts(list.getAdapter().getView(i, null, list)).get(0).startsWith(name))
				return i;
		throw new AssertionError("no row " + name);
	}

	/**
	 * Depth-first: a match is clicked and its subtree is skipped, but the search goes on through
	 * its siblings, so every view with that text is clicked.
	 */
	static void click(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			root.performClick();
			AppHarness.settle();
			return;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			click(((ViewGroup) root).getChildAt(i), text);
	}

	/**
	 * Returns v itself when it has the type, else the first match in depth-first order, or null.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** the More tab, then its entry of that title */
	static FragmentActivity open(MainHomeActivity home, int title) {
		home.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		FragmentActivity more = (FragmentActivity) home.getLocalActivityManager().getCurrentActivity();
		ListView list = ((TalletroListFragment) more.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		list.performItemClick(null, position(list, home.getString(title)), 0);
		Activity details = AppHarness.follow(home);
		AppHarness.settle();
		return (FragmentActivity) details;
	}

	/**
	 * The fragment a page activity keeps in android.R.id.content.
	 */
	static Fragment page(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}
}
