/*
 * Robolectric tests of what starting the app does. The first launch shows GuideActivity, whose
 * last pager page has a button that opens MainHomeActivity and finishes the guide; a later launch
 * goes straight home. The home screen's five-button bar swaps the current activity of its
 * LocalActivityManager, for example to MoreActivity. Back first pops a tab's inner page and only
 * then moves the task to the back. Creating MainApplication starts MainService, LocationService
 * and GoogleTtsManager and creates the database tables.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.smarthome.hd.activity.GuideActivity;
import cc.talletro.smarthome.hd.activity.HomeActivity;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.activity.MoreActivity;
import cc.talletro.smarthome.hd.fragment.SceneFragment;
import cc.talletro.smarthome.hd.service.GoogleTtsManager;
import cc.talletro.smarthome.hd.service.LocationService;
import cc.talletro.smarthome.hd.service.MainService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		AppHarness.newProcess();
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseLastButtonOpensHomeAndALaterLaunchGoesStraightHome() {
		Activity guide = AppHarness.launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.home_viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Page 2 is the last of the 3 pages counted above; the button that leaves the guide is
		// clicked there.
		pager.setCurrentItem(2);
		AppHarness.settle();
		guide.findViewById(R.id.immediately_experience_imageView).performClick();
		Activity home = AppHarness.follow(guide);
		assertTrue(home instanceof MainHomeActivity);
		assertTrue(guide.isFinishing());

		// There is no newProcess between the two launches, so the second launch sees what the
		// first left behind and must skip the guide.
		Activity again = AppHarness.launch();
		assertTrue(again instanceof MainHomeActivity);
		RadioGroup bar = (RadioGroup) again.findViewById(R.id.menubar_group);
		assertEquals(5, bar.getChildCount());
		assertTrue(((MainHomeActivity) again).getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		again.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		assertTrue(((MainHomeActivity) again).getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
	}

	@Test
	public void backOnTheHomeScreenPopsTheTabsPageElseMovesTheTaskToTheBack() {
		MainHomeActivity home = AppHarness.signedInHome();
		home.findViewById(R.id.modul_scene).performClick();
		AppHarness.settle();
		// The long click is expected to put a second page on the scene tab. The first Back must
		// pop that page, leaving SceneFragment in android.R.id.content without moving the task.
		home.findViewById(R.id.modul_scene).performLongClick();
		AppHarness.settle();
		FragmentActivity scenes = (FragmentActivity) home.getLocalActivityManager().getCurrentActivity();
		home.onBackPressed();
		assertTrue(scenes.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SceneFragment);
		assertFalse(shadowOf(home).isTaskMovedToBack());
		home.onBackPressed();
		// The second Back has nothing left to pop, so the task goes to the background while the
		// activity keeps running.
		assertTrue(shadowOf(home).isTaskMovedToBack());
		assertFalse(home.isFinishing());
	}

	@Test
	public void applicationStartCreatesTheTablesAndStartsTheServices() {
		MainApplication app = AppHarness.app();
		Set<String> started = new HashSet<String>();
		Intent i;
		// getNextStartedService removes each intent it returns, so the loop drains every service
		// start recorded since the application was created.
		while ((i = shadowOf(app).getNextStartedService()) != null)
			started.add(i.getComponent().getClassName());
		assertTrue(started.contains(MainService.class.getName()));
		assertTrue(started.contains(LocationService.class.getName()));
		assertTrue(started.contains(GoogleTtsManager.class.getName()));
		Set<String> tables = new HashSet<String>();
		// sqlite_master lists every table. getReadableDatabase also makes the helper create the
		// database if it was not yet open.
		Cursor c = app.mDataBaseHelper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (c.moveToNext())
			tables.add(c.getString(0));
		c.close();
		for (String t : new String[] { "T_DEVICE", "T_FAVORITY", "T_SHAKE", "T_MONITOR", "T_MSG", "T_SOCIAL", "T_SIGNIN",
				"T_AUTO", "T_TIMER", "T_TIMING_SCENE", "T_DEVICE_IR", "T_SPEAKER_RECORDS", "T_SCENE" })
			assertTrue(t, tables.contains(t));
		assertNotNull(app.mPreference);
		// MainService, once Android runs it, brings up the gateway SDK; a second start adds no receivers
		org.robolectric.android.controller.ServiceController<MainService> main = org.robolectric.Robolectric
				.buildService(MainService.class).create().startCommand(0, 1);
		assertTrue(NetSDK.isValid());
		// The receiver count after the first start is compared with the count after the second
		// start (startId 2). This shows whether onStartCommand registers receivers again.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		main.startCommand(0, 2);
		assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
	}
}
