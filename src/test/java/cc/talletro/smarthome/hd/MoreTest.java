/*
 * Drives the More tab of a signed-in home. Each test opens an entry of the tab's list, mostly
 * through open() and tap(), which click the entry and return the details activity the home starts.
 * It then checks the page, its dialogs, the gateway's data or the local database. The GPS tests
 * run a StandInLocationServer for the app and stop it in a finally block, so the server is shut
 * down even when an assertion fails.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Duration;

import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.activity.MoreDetailsActivity;
import cc.talletro.smarthome.hd.fragment.SystemFragment;
import cc.talletro.smarthome.hd.fragment.device.DeviceConfigureFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.fragment.system.AboutUsFragment;
import cc.talletro.smarthome.hd.fragment.system.AccountConfigureFragment;
import cc.talletro.smarthome.hd.fragment.system.GpsFragment;
import cc.talletro.smarthome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.smarthome.hd.fragment.system.ShakeFragment;
import cc.talletro.smarthome.hd.fragment.system.SocialFragment;
import cc.talletro.smarthome.hd.fragment.task.TimingSceneConfigureFragment;
import cc.talletro.smarthome.hd.tools.GetLocationAddress;
import location.StandInLocationServer;

/** The More tab: its list, About, Social and the GPS locations. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		AppHarness.newProcess();
		mHome = AppHarness.signedInHome();
	}

	@Test
	public void theMoreListOpensEachPageAndQuitAsksFirst() {
		// The page classes in list order; the list has one more entry, the quit entry at position
		// 9.
		Class<?>[] pages = { AboutUsFragment.class, AccountConfigureFragment.class, DeviceConfigureFragment.class,
				TimingSceneConfigureFragment.class, NFCConfigureFragment.class, ShakeFragment.class,
				SocialFragment.class, GpsFragment.class, SystemFragment.class };
		ListView list = moreList();
		assertEquals(pages.length + 1, list.getAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			// The entry's first text is the title that the details activity must show in its
			// action bar.
			String title = AppHarness.texts(list.getAdapter().getView(i, null, list)).get(0);
			MoreDetailsActivity details = (MoreDetailsActivity) tap(list, i);
			assertEquals(title, details.getSupportActionBar().getTitle().toString());
			assertEquals(pages[i], page(details).getClass());
		}
		assertEquals(mHome.getString(R.string.more_quit), AppHarness.texts(list.getAdapter().getView(9, null, list)).get(0));
		list.performItemClick(list.getAdapter().getView(9, null, list), 9, 0);
		AppHarness.settle();
		// Quit starts no activity; it shows a dialog warning that no messages arrive after
		// exiting.
		assertNull(shadowOf(mHome).getNextStartedActivity());
		assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(mHome.getString(R.string.more_can_not_receive_messages_after_exit)));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void onATabletThePagesOpenInTheDetailsPane() {
		ListView list = moreList();
		// The tablet layout lists 8 entries, against 10 on a phone, and shows About in the details
		// pane from the start; position 6 is Social, as it is on the phone.
		assertEquals(8, list.getAdapter().getCount());
		FragmentActivity more = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		assertTrue(pane(more) instanceof AboutUsFragment);
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 0);
		AppHarness.settle();
		assertTrue(pane(more) instanceof SocialFragment);
		// The tap replaces the pane's fragment instead of starting an activity.
		assertNull(shadowOf(mHome).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheVersionAndTheDisclaimerPage() throws Exception {
		FragmentActivity about = open(R.string.more_about);
		// The version line is formatted with "1.0".
		assertTrue(AppHarness.texts(about.findViewById(android.R.id.content)).contains(mHome.getString(R.string.about_version, "1.0")));
		about.findViewById(R.id.about_disclaimer).performClick();
		// The dialog is looked for only after the main looper has run one second forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
		assertEquals("file:///android_asset/disclaimer_en_us.html", shadowOf(page).getLastLoadedUrl());
		// Opening and closing the asset fails the test if the page the WebView loads is not
		// packaged.
		about.getAssets().open("disclaimer_en_us.html").close();
		Button agree = find(dialog.getWindow().getDecorView(), Button.class, mHome.getString(R.string.login_btn_agree));
		agree.performClick();
		assertFalse(dialog.isShowing());
		// a page left within the second shows no dialog on its dead window
		about.findViewById(R.id.about_disclaimer).performClick();
		about.finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSocialMessageIsPublishedThroughTheGatewayListedAndDeletedInEditMode() throws Exception {
		FragmentActivity social = open(R.string.more_social);
		TextView edit = (TextView) social.findViewById(R.id.social_edit);
		social.findViewById(R.id.social_publish).performClick();
		// Publishing empty text only sets an error on the field.
		assertEquals(mHome.getString(R.string.hint_not_null), edit.getError().toString());

		ListView list = (ListView) social.findViewById(android.R.id.list);
		// The list first fills with the one message the gateway already holds.
		AppHarness.waitFor("the gateway's message", () -> list.getAdapter().getCount() == 1);
		edit.setText("Dinner at seven");
		social.findViewById(R.id.social_publish).performClick();
		assertNull(edit.getError());
		AppHarness.waitFor("the new message listed first", () -> list.getAdapter().getCount() == 2);
		assertTrue(AppHarness.texts(list.getAdapter().getView(0, null, list)).contains("Dinner at seven"));
		// The new message is both listed first and stored in the gateway's social array.
		assertTrue(StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("social").toString().contains("Dinner at seven"));

		// The long-click listener is called directly with no view; this switches the rows to edit
		// mode and shows their delete buttons.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.hidden_del).getVisibility());
		row.findViewById(R.id.hidden_del).performClick();
		AppHarness.settle();
		assertEquals(1, list.getAdapter().getCount());
		// Deleting row 0 removes the new message, so the only row left in T_SOCIAL is the one
		// listed before publishing, "Back at six".
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase().rawQuery("SELECT T_SOCIAL_DATA FROM T_SOCIAL", null);
		assertTrue(c.moveToFirst());
		assertEquals("Back at six", c.getString(0));
		assertFalse(c.moveToNext());
		c.close();
	}

	@Test
	public void withGpsOnAFixFillsTheUnsetLocationWhichIsSavedWithItsAddress() throws Exception {
		StandInLocationServer server = new StandInLocationServer(StandInLocationServer.DEFAULT_PORT).start().useForApp();
		try {
			FragmentActivity gps = open(R.string.more_gps);
			((ListView) gps.findViewById(android.R.id.list)).getEmptyView().performClick();
			assertEquals(mHome.getString(R.string.hint_get_location_not_open), ShadowToast.getTextOfLatestToast());

			// More, System: switch GPS on, then back to the locations
			ListView system = (ListView) page(open(R.string.preference_system_setting)).getView().findViewById(android.R.id.list);
			// The click is sent with no view, at the position of the open-GPS entry, and its
			// effect is checked in the app's preferences.
			system.performItemClick(null, position(system, R.string.open_gps), 0);
			AppHarness.settle();
			assertTrue(AppHarness.app().mPreference.getBoolean("P_KEY_OPEN_GPS", false));
			gps = open(R.string.more_gps);
			ListView list = (ListView) gps.findViewById(android.R.id.list);
			list.getEmptyView().performClick();
			// With GPS on, the same tap adds one location that has no coordinates yet.
			AppHarness.waitFor("an unset location", () -> list.getAdapter().getCount() == 1);
			// A RoboMenu filled by the activity's own panel menu code supplies the add item to
			// select.
			Menu menu = new RoboMenu(gps);
			gps.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			gps.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.common_menu_add));
			AppHarness.settle();
			// Adding is refused while a location is still unset, and a toast says to set the last
			// one first.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(mHome.getString(R.string.hint_get_location_set_last), ShadowToast.getTextOfLatestToast());

			LocationManager lm = (LocationManager) gps.getSystemService(Context.LOCATION_SERVICE);
			// A fix at these coordinates fills the unset location, and its row then shows the
			// address for them.
			shadowOf(lm).simulateLocation(fix(31.2304, 121.4737));
			AppHarness.waitFor("the address", () -> list.getChildCount() == 1
					&& AppHarness.texts(list.getChildAt(0)).contains("Huangpu, Shanghai, China"));
			// a set location is kept: the next fix fills the next unset one
			gps.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.common_menu_add));
			AppHarness.waitFor("a second location", () -> list.getAdapter().getCount() == 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			shadowOf(lm).simulateLocation(fix(51.5074, -0.1278));
			AppHarness.waitFor("its address", () -> list.getChildCount() == 2
					&& AppHarness.texts(list.getChildAt(1)).contains("Westminster, London, United Kingdom"));
			// Rows in T_LOC_ID order: the first holds the Shanghai fix, the second the London one,
			// and there is no third.
			Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase().rawQuery("SELECT T_LOC_LATITUDE, T_LOC_LONGITUDE"
					+ " FROM T_LOCATION WHERE T_LOC_GW_ID=? ORDER BY T_LOC_ID", new String[] { AppHarness.GW_ID });
			assertTrue(c.moveToFirst());
			assertEquals(31.2304, c.getDouble(0), 1e-6);
			assertEquals(121.4737, c.getDouble(1), 1e-6);
			assertTrue(c.moveToNext());
			assertEquals(51.5074, c.getDouble(0), 1e-6);
			assertFalse(c.moveToNext());
			c.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void aPlaceIsStillNamedWhenTheConversionServiceAnswersNoCoordinates() throws Exception {
		// Answers every request whose path ends in gpsApi.php with an empty JSON object and passes
		// all other requests to the normal handler.
		StandInLocationServer server = new StandInLocationServer(StandInLocationServer.DEFAULT_PORT) {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (!exchange.getRequestURI().getPath().endsWith("gpsApi.php")) {
					super.handle(exchange);
					return;
				}
				// The length 2 is the byte count of "{}".
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("{}".getBytes());
				exchange.close();
			}
		}.start().useForApp();
		try {
			// Even with no coordinates from that service, the address still names the country.
			assertEquals("China", new GetLocationAddress().getAddress(31.2304, 121.4737).getCountryName());
		} finally {
			server.stop();
		}
	}

	private static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The fix carries the current wall-clock time and the current elapsed-realtime stamp.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/** the More tab's list */
	private ListView moreList() {
		mHome.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		// Clicking the tab makes More the current activity of the home's local activity manager,
		// and its content fragment holds the list.
		FragmentActivity more = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		return ((TalletroListFragment) more.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	/** More, then the entry of that title */
	private FragmentActivity open(int title) {
		ListView list = moreList();
		return tap(list, position(list, title));
	}

	private int position(ListView list, int title) {
		// Returns the first entry whose texts include the title; an absent title fails the test
		// with that title.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (AppHarness.texts(list.getAdapter().getView(i, null, list)).contains(mHome.getString(title)))
				return i;
		throw new AssertionError("no entry " + mHome.getString(title));
	}

	private FragmentActivity tap(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		// The activity that AppHarness.follow reports for the home is returned after settling.
		FragmentActivity details = (FragmentActivity) AppHarness.follow(mHome);
		AppHarness.settle();
		return details;
	}

	private static Fragment page(FragmentActivity activity) {
		// Phone pages sit in the activity's content; on a tablet the page is in the details pane
		// that pane() reads.
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static Fragment pane(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.modul_content_details);
	}

	/** the view of that type (and text, if given) under v */
	private static <T extends View> T find(View v, Class<T> type, String... text) {
		// When text is given, v is cast to TextView, so the type must be a TextView type; the
		// search is depth-first and returns the first match.
		if (type.isInstance(v) && (text.length == 0 || text[0].equals(((TextView) v).getText().toString())))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}
}
