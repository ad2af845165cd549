/*
 * Robolectric tests of the Home tab, each driving a signed-in MainHomeActivity built through
 * AppHarness. A tab is opened by clicking its button, and the activity it hosts is then read from
 * the local activity manager. Gateway state is changed through StandInGateway, and the app's
 * reaction is awaited with AppHarness.waitFor. Results are checked in the views, in the T_MSG
 * table and in the shadows of the toast, vibrator, notification, alarm and media services. setUp
 * runs AppHarness.newProcess before each test, and a test must set mHome before it calls tab.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.smarthome.hd.activity.DeviceDetailsActivity;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.event.TtsEvent;
import cc.talletro.smarthome.hd.service.GoogleTtsManager;
import cc.talletro.smarthome.hd.tools.Preference;
import cc.talletro.smarthome.hd.view.gallery.LeftGallery;

import de.greenrobot.event.EventBus;

import tts.StandInTtsServer;

/** The Home tab: the favourites gallery, and the alarms in the message area, as notifications and spoken. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Set by each test from AppHarness.signedInHome; tab reads it, so it must be assigned before
	 * the first tab call.
	 */
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		AppHarness.newProcess();
	}

	/**
	 * Clicks the tab button and settles, then returns whatever activity the local activity manager
	 * now hosts; the cast holds only while every tab used here hosts a FragmentActivity.
	 */
	private FragmentActivity tab(int id) {
		mHome.findViewById(id).performClick();
		AppHarness.settle();
		return (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
	}

	/** a finger on the middle of the view, lifted after the time given */
	private static void touch(View parent, View v, long ms) {
		long t = SystemClock.uptimeMillis();
		// The point is in the parent's coordinates, so v must be a laid-out direct child of
		// parent: a child with left 100 and width 50 gives x = 125.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper clock by ms lets handlers posted on the down event run before
		// the up; the tests use 10 ms for a tap and 1000 ms for a hold that opens edit mode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// The up event's time is t + ms, so it agrees with the clock just advanced.
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		AppHarness.settle();
	}

	/**
	 * A change of state is detected as a different resource id behind the icon's drawable, not by
	 * comparing drawables.
	 */
	private static int iconRes(View item) {
		return shadowOf(((ImageView) item.findViewById(R.id.imageView_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aFavouriteDeviceRunsFromTheGalleryAndIsDeletedInEditMode() throws Exception {
		mHome = AppHarness.signedInHome();
		// Each device is marked as a favourite from its own details screen, and that screen is
		// finished before the next one is opened.
		for (String name : new String[] { "Door sensor", "Hall light" }) {
			DeviceDetailsActivity details = DevicesTest.details(mHome, name);
			details.findViewById(R.id.device_details_favority).performClick();
			details.finish();
		}
		FragmentActivity home = tab(R.id.modul_home);
		LeftGallery gallery = (LeftGallery) home.findViewById(R.id.gallery_home_show_favorite);
		AppHarness.waitFor("the favourite", () -> AppHarness.texts(gallery).contains("Hall light"));
		// The first item's icon before the tap; the tap must change it once the gateway reports
		// the new state.
		int off = iconRes(gallery.getChildAt(0));

		touch(gallery, gallery.getChildAt(0), 10);
		// The gateway's record of 0001A1 counts as switched on once its first endpoint's epData is
		// no longer "0".
		AppHarness.waitFor("the light on at the gateway", () -> !"0".equals(
				DevicesTest.device("0001A1").getJSONArray("eps").getJSONObject(0).optString("epData")));
		AppHarness.waitFor("its new state shown", () -> iconRes(gallery.getChildAt(0)) != off);

		// The 1000 ms hold opens edit mode, which shows each item's hidden_x button.
		touch(gallery, gallery.getChildAt(0), 1000);
		// a press on another favourite keeps edit mode
		touch(gallery, gallery.getChildAt(1), 10);
		View x = gallery.getChildAt(0).findViewById(R.id.hidden_x);
		assertEquals(View.VISIBLE, x.getVisibility());
		x.performClick();
		AppHarness.waitFor("one left", () -> gallery.getChildCount() == 1);
		gallery.getChildAt(0).findViewById(R.id.hidden_x).performClick();
		AppHarness.waitFor("the gallery empty", () -> gallery.getChildCount() == 0);
		// With no favourites left, the tab shows its empty view in place of the gallery.
		assertEquals(View.VISIBLE, home.findViewById(android.R.id.empty).getVisibility());
		AppHarness.settle();
		// The tab is opened again, so the gallery is rebuilt; Hall light must still be absent
		// after that.
		assertFalse(AppHarness.texts(tab(R.id.modul_home).findViewById(R.id.gallery_home_show_favorite)).contains("Hall light"));
	}

	@Test
	public void anAlarmShowsInTheMessageAreaAndAsANotification() throws Exception {
		mHome = AppHarness.signedInHome();
		// The whole view pager is read, and texts lists every text under it in order, so the
		// indexes below run across all its pages.
		View messages = tab(R.id.modul_home).findViewById(R.id.home_viewPager);
		String alarm = mHome.getString(R.string.hint_device_alarm_data);
		// the alarm kept by the gateway: one row, and its device's group counts one
		assertEquals(Arrays.asList(alarm, "Door sensor"), AppHarness.texts(messages).subList(0, 2));
		// Index 2 of the alarm row is not checked; the row takes three texts and the device's
		// group row two, five texts in all.
		assertEquals(Arrays.asList("Door sensor", "1"), AppHarness.texts(messages).subList(3, 5));
		StandInGateway.sensorData("0003C3", "1");
		AppHarness.waitFor("the alarm in the message area and its group's count",
				() -> AppHarness.texts(messages).size() == 8 && "2".equals(AppHarness.texts(messages).get(7)));
		assertEquals(Arrays.asList(alarm, "Door sensor"), AppHarness.texts(messages).subList(0, 2));
		assertEquals(Arrays.asList("Door sensor", "2"), AppHarness.texts(messages).subList(6, 8));
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Door sensor"));
		// The vibrator shadow keeps the length of the last vibration, which must be 800 ms.
		assertEquals(800, shadowOf((Vibrator) mHome.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// the user presses Home: the alarm comes as a notification in the status bar
		new Instrumentation().callActivityOnPause(mHome);
		// Pause and stop without destroy, as when the user leaves for the launcher; the activity
		// stays alive to receive the next alarm.
		new Instrumentation().callActivityOnStop(mHome);
		StandInGateway.sensorData("0003C3", "0");
		// "0" then "1" on the sensor raises a fresh alarm while the activity is stopped.
		StandInGateway.sensorData("0003C3", "1");
		NotificationManager nm = (NotificationManager) mHome.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHarness.waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 2);
		// The notification is looked up by id, and the id the app posts it under is the
		// notification_alarm drawable's resource id.
		Notification n = shadowOf(nm).getNotification(R.drawable.notification_alarm);
		assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Door sensor"));
	}

	@Test
	public void aMessageIsDeletedInEditMode() {
		mHome = AppHarness.signedInHome();
		ViewPager pager = (ViewPager) tab(R.id.modul_home).findViewById(R.id.home_viewPager);
		ListView events = null;
		// Picks the page that is a plain ListView, not the expandable group list, and shows Door
		// sensor; if no page matches, events stays null and touch throws.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i) instanceof ListView && !(pager.getChildAt(i) instanceof ExpandableListView)
					&& AppHarness.texts(pager.getChildAt(i)).contains("Door sensor"))
				events = (ListView) pager.getChildAt(i);
		touch(events, events.getChildAt(0), 1000);
		events.getChildAt(0).findViewById(R.id.hidden_x).performClick();
		AppHarness.settle();
		assertEquals(0, events.getChildCount());
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase().rawQuery("SELECT * FROM T_MSG", null);
		// The message must also be gone from T_MSG, and the table must hold no row at all.
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void aDevicesAlarmGroupIsDeletedWithAllItsAlarms() {
		mHome = AppHarness.signedInHome();
		ViewPager pager = (ViewPager) tab(R.id.modul_home).findViewById(R.id.home_viewPager);
		ExpandableListView alarms = null;
		// The last ExpandableListView among the pager's children is the one kept.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i) instanceof ExpandableListView)
				alarms = (ExpandableListView) pager.getChildAt(i);
		// A final copy of alarms, so the lambdas below can use it.
		ExpandableListView list = alarms;
		StandInGateway.sensorData("0003C3", "1");
		// After the second alarm the list must show only the group row with its count, "Door
		// sensor" and "2", and no child rows.
		AppHarness.waitFor("two alarms in the group", () -> AppHarness.texts(list).equals(Arrays.asList("Door sensor", "2")));
		touch(list, list.getChildAt(0), 1000);
		list.getChildAt(0).findViewById(R.id.hidden_del_group).performClick();
		AppHarness.waitFor("the group gone", () -> list.getChildCount() == 0);
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase().rawQuery("SELECT * FROM T_MSG", null);
		// Deleting the group removes both of its alarms from T_MSG.
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void aDeviceGoingDownAndASceneRunAreLoggedWithTheirNames() throws Exception {
		mHome = AppHarness.signedInHome();
		DevicesTest.device("0002B2").put("online", false);
		ShadowAlarmManager am = shadowOf((AlarmManager) mHome.getSystemService(Context.ALARM_SERVICE));
		// The app's next scheduled alarm is fired by hand in place of waiting for it; the offline
		// row is expected after it.
		am.fireAlarm(am.peekNextScheduledAlarm());
		AppHarness.settle();
		GridView scenes = (GridView) tab(R.id.modul_scene).findViewById(R.id.gridViewShowInfo);
		// Two scene tiles are expected; the second one, named Away in the log, is run.
		AppHarness.waitFor("the scenes", () -> scenes.getChildCount() == 2);
		scenes.getChildAt(1).performClick();
		AppHarness.settle();
		View messages = tab(R.id.modul_home).findViewById(R.id.home_viewPager);
		String offline = mHome.getString(R.string.device_offline), scene = mHome.getString(R.string.hint_switch_scene);
		AppHarness.waitFor("both rows", () -> AppHarness.texts(messages).contains(scene));
		List<String> texts = AppHarness.texts(messages);
		assertEquals(Arrays.asList(scene, "Away"), texts.subList(0, 2));
		// Newest row first: the scene row takes indexes 0 to 2 and the offline row 3 to 5, and the
		// third text of each row is not checked.
		assertEquals(Arrays.asList(offline, "Bedroom climate"), texts.subList(3, 5));
	}

	@Test
	public void withTtsOnTheAlarmTextIsFetchedFromTheSpeechServerAndPlayed() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the app creates is collected, so the test can find the one that played
		// the file.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Any data source is taken as media 1000 ms long and ready with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Port 0 makes the server take any free port, and getUrl reports the one chosen.
		StandInTtsServer server = new StandInTtsServer(0).start();
		try {
			// Both preferences are written before sign-in, so they are already in place when the
			// app starts.
			Preference.getPreferences(AppHarness.app()).putString(GoogleTtsManager.P_KEY_TTS_SERVER, server.getUrl());
			Preference.getPreferences(AppHarness.app()).putBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", true);
			mHome = AppHarness.signedInHome();
			StandInGateway.sensorData("0003C3", "1");
			// The phrase is the device name, a tab and the alarm state, with every whitespace
			// character removed.
			String text = ("Door sensor\t" + mHome.getString(cc.talletro.app.model.device.R.string.device_state_alarm)).replaceAll("\\s", "");
			// The speech server must receive the phrase twice in a row: a phrase "ab" would arrive
			// as "abab".
			AppHarness.waitFor("the text at the speech server", () -> (text + text).equals(server.getLastText()));
			// The app stores the speech under external storage at talletro/msc, named after the
			// doubled phrase.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/talletro/msc/" + text + text + ".mp3");
			AppHarness.waitFor("the speech played", () -> {
				for (MediaPlayer p : players)
					if (DataSource.toDataSource(file.getPath()).equals(shadowOf(p).getDataSource())
							&& shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED)
						return true;
				return false;
			});
			AppHarness.waitFor("the speech saved whole", () -> file.length() > 44);
		} finally {
			// Stopped in finally, so a failed wait does not leave the server running.
			server.stop();
		}
	}

	@Test
	public void aSpeechDownloadCutOffIsNotKeptForThePhrase() throws Exception {
		// Port 0 on loopback with a backlog of 1; only one connection is expected.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// accept gives up after 8000 ms, so the test fails rather than hangs if the app never
		// connects.
		socket.setSoTimeout(8000);
		Preference.getPreferences(AppHarness.app()).putString(GoogleTtsManager.P_KEY_TTS_SERVER, "http://127.0.0.1:" + socket.getLocalPort());
		// Services the app has started are run before the event is posted.
		AppHarness.runStartedServices();
		EventBus.getDefault().post(new TtsEvent("cut"));
		try (Socket s = socket.accept()) {
			// One read takes in the request; its content is not checked.
			s.getInputStream().read(new byte[4096]);
			// A chunked answer with one 3-byte chunk "abc" and no final zero-length chunk, so the
			// body never completes.
			s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n".getBytes());
			// Shutting down the output ends the stream right after that chunk.
			s.shutdownOutput();
			// the app is done with the answer once it closes the connection
			while (s.getInputStream().read() >= 0)
				;
		}
		socket.close();
		// The partial download must leave no file named after the phrase.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "talletro/msc/cut.mp3").exists());
	}
}
