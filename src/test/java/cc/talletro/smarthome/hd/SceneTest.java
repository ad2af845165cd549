/*
 * Drives the Scenes tab, its edit list, the per-scene task screens and the Timing scenes page,
 * then checks the results in the gateway JSON held by StandInGateway. Each test signs in on a
 * fresh process and may change that JSON first to set up its case. The small helpers open the tab
 * or page, press dialog buttons by their label and select list rows. Others read scenes, tasks and
 * timers back from the gateway. Waits go through AppHarness.waitFor, because the gateway's answers
 * come back asynchronously.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.fragment.task.TaskThumbnailListFragment;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	@Before
	public void setUp() {
		AppHarness.newProcess();
	}

	/**
	 * Linear search of the gateway's scenes by sceneID; it returns null when none matches, which
	 * the delete checks rely on.
	 */
	private static JSONObject scene(String id) throws Exception {
		JSONArray ss = StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("scenes");
		for (int i = 0; i < ss.length(); i++)
			if (id.equals(ss.getJSONObject(i).optString("sceneID")))
				return ss.getJSONObject(i);
		return null;
	}

	/**
	 * The tab's content is an activity in the home's LocalActivityManager, so it is fetched from
	 * there after the click has settled.
	 */
	private static FragmentActivity sceneTab(MainHomeActivity home) {
		home.findViewById(R.id.modul_scene).performClick();
		AppHarness.settle();
		return (FragmentActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	/** the scene edit list, opened by a long press on the Scenes tab */
	private static ListView editList(MainHomeActivity home, FragmentActivity tab) {
		// The list is read from the tab activity, not from home, because the edit list is shown
		// inside the tab.
		home.findViewById(R.id.modul_scene).performLongClick();
		AppHarness.settle();
		return (ListView) tab.findViewById(android.R.id.list);
	}

	/** presses the button with the given text in the dialog */
	private static void press(Dialog d, int text) {
		// Matches by the resolved label text, so the same helper works for any dialog whose button
		// carries that string.
		String label = d.getContext().getString(text);
		for (View v : d.getWindow().getDecorView().getTouchables())
			if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
				v.performClick();
				AppHarness.settle();
				return;
			}
		// Reached only when no touchable Button has the label, which fails the test at once.
		throw new AssertionError("no button " + label);
	}

	/** the edit list's row of the scene named, with its action bar open */
	private static View row(ListView list, String name) {
		// The index in AppHarness.texts is used as the child position, so this relies on one text
		// per row, in row order.
		AppHarness.waitFor(name + " in the list", () -> AppHarness.texts(list).contains(name));
		int pos = AppHarness.texts(list).indexOf(name);
		list.performItemClick(list.getChildAt(pos), pos, 0);
		AppHarness.settle();
		// The child is fetched again after settling, so the caller gets the row as laid out after
		// the click.
		return list.getChildAt(pos);
	}

	@Test
	public void aSceneIsAddedEditedAndDeletedInTheEditList() throws Exception {
		MainHomeActivity home = AppHarness.signedInHome();
		FragmentActivity tab = sceneTab(home);
		ListView list = editList(home, tab);
		// The gateway starts with two scenes, Home and Away, as the final assertion shows.
		AppHarness.waitFor("the scenes", () -> list.getChildCount() == 2);

		tab.findViewById(R.id.common_menu_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = (EditText) d.findViewById(R.id.icon_choose_name);
		// OK with an empty name must leave the dialog open and set the hint_not_null error on the
		// name field.
		press(d, android.R.string.ok);
		assertEquals(tab.getString(R.string.hint_not_null), String.valueOf(name.getError()));
		assertTrue(d.isShowing());
		name.setText("Party");
		GridView icons = (GridView) d.findViewById(R.id.icon_choose_grid);
		// The icon at position 4 is expected back at the gateway as icon "4".
		icons.performItemClick(icons.getChildAt(4), 4, 4);
		press(d, android.R.string.ok);
		// The seeded scenes have ids 1 and 2, so the new one is looked for as id "3".
		AppHarness.waitFor("the new scene at the gateway", () -> scene("3") != null);
		assertEquals("Party", scene("3").optString("name"));
		assertEquals("4", scene("3").optString("icon"));

		row(list, "Party").findViewById(R.id.common_menu_edit).performClick();
		d = ShadowDialog.getLatestDialog();
		name = (EditText) d.findViewById(R.id.icon_choose_name);
		assertEquals("Party", name.getText().toString());
		name.setText("Dinner");
		press(d, android.R.string.ok);
		AppHarness.waitFor("the edit at the gateway", () -> "Dinner".equals(scene("3").optString("name")));
		// Only the name changed, so the icon chosen when the scene was added must survive the
		// edit.
		assertEquals("4", scene("3").optString("icon"));

		row(list, "Dinner").findViewById(R.id.common_menu_del).performClick();
		press(ShadowDialog.getLatestDialog(), android.R.string.ok);
		AppHarness.waitFor("the delete at the gateway", () -> scene("3") == null);
		AppHarness.waitFor("the list without it", () -> !AppHarness.texts(list).contains("Dinner"));
		// Only the first two texts are compared, so anything listed after the scenes does not
		// affect the check.
		assertEquals(Arrays.asList("Home", "Away"), AppHarness.texts(list).subList(0, 2));
	}

	@Test
	public void editingASceneWhoseIconIsOutOfRangeStartsFromTheFirstIcon() throws Exception {
		// Icon indexes run from 0 to count-1, so setting the icon to count puts it one past the
		// end; with count N, saving unchanged must send icon "0".
		scene("2").put("icon", String.valueOf(AppHarness.app().getResources().getInteger(R.integer.scene_icon_support_count)));
		MainHomeActivity home = AppHarness.signedInHome();
		row(editList(home, sceneTab(home)), "Away").findViewById(R.id.common_menu_edit).performClick();
		press(ShadowDialog.getLatestDialog(), android.R.string.ok);
		AppHarness.waitFor("the edit at the gateway", () -> "0".equals(scene("2").optString("icon")));
		assertEquals("Away", scene("2").optString("name"));
	}

	@Test
	public void theSeededTaskOpensInItsEditorWithItsOnHalfSet() {
		MainHomeActivity home = AppHarness.signedInHome();
		row(editList(home, sceneTab(home)), "Home");
		// The row's click starts a new activity, and follow returns it.
		FragmentActivity tasks = (FragmentActivity) AppHarness.follow(home);
		GridView grid = (GridView) tasks.findViewById(R.id.task_grid);
		AppHarness.waitFor("the scene's task", () -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHarness.settle();
		assertTrue(DevicesTest.find(tasks.findViewById(R.id.task_auto_content_on), CheckBox.class).isChecked());
		assertFalse(DevicesTest.find(tasks.findViewById(R.id.task_auto_content_off), CheckBox.class).isChecked());
	}

	@Test
	public void aDeviceAddedToASceneGetsItsOnOffTaskPair() throws Exception {
		MainHomeActivity home = AppHarness.signedInHome();
		FragmentActivity tab = sceneTab(home);
		ListView list = editList(home, tab);
		row(list, "Home");
		FragmentActivity tasks = (FragmentActivity) AppHarness.follow(home);
		TaskThumbnailListFragment fragment = (TaskThumbnailListFragment) tasks.getSupportFragmentManager()
				.findFragmentByTag(TaskThumbnailListFragment.TAG);
		AppHarness.waitFor("the scene's task", () -> fragment.getTaskEntities() != null
				&& fragment.getTaskEntities().size() == 1);

		// A RoboMenu is filled through onCreatePanelMenu, so the add item can be selected as the
		// options menu would select it.
		Menu menu = new RoboMenu(tasks);
		tasks.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		tasks.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.common_menu_add));
		AppHarness.settle();
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_pop_menu_list);
		AppHarness.waitFor("the devices without a task", () -> devices.getChildCount() == 2);
		List<String> names = AppHarness.texts(devices);
		assertFalse(names.contains("Hall light"));
		int pos = names.indexOf("Panel speaker");
		devices.performItemClick(devices.getChildAt(pos), pos, pos);
		press(ShadowDialog.getLatestDialog(), android.R.string.ok);

		// A pair means two tasks for 0006F6 in scene 1: contentID "2" available "1", then
		// contentID "3" available "0".
		AppHarness.waitFor("the task pair at the gateway", () -> tasks("0006F6").size() == 2);
		assertEquals("2", tasks("0006F6").get(0).optString("contentID"));
		assertEquals("1", tasks("0006F6").get(0).optString("available"));
		assertEquals("3", tasks("0006F6").get(1).optString("contentID"));
		assertEquals("0", tasks("0006F6").get(1).optString("available"));
		AppHarness.waitFor("the scene's tasks listed", () -> fragment.getTaskEntities().size() == 2);
		assertTrue(AppHarness.texts(tasks.findViewById(R.id.task_grid)).toString().contains("Panel speaker"));

		// the picker again, and a rotation while it is open
		tasks.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.common_menu_add));
		// The dialog is looked up again after the recreate; the rows must still be offered and
		// Door sensor must still be pickable.
		AppHarness.recreate(tasks);
		ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_pop_menu_list);
		AppHarness.waitFor("the devices again", () -> AppHarness.texts(again).contains("Door sensor"));
		pos = AppHarness.texts(again).indexOf("Door sensor");
		again.performItemClick(again.getChildAt(pos), pos, pos);
		press(ShadowDialog.getLatestDialog(), android.R.string.ok);
		AppHarness.waitFor("its task pair at the gateway", () -> tasks("0003C3").size() == 2);
	}

	@Test
	@Config(qualifiers = "sw600dp-w1024dp-h768dp")
	public void onATabletADeviceIsAddedAndItsTaskSavedInThePaneBesideTheEditList() throws Exception {
		MainHomeActivity home = AppHarness.signedInHome();
		FragmentActivity tab = sceneTab(home);
		row(editList(home, tab), "Home");
		TaskThumbnailListFragment fragment = (TaskThumbnailListFragment) tab.getSupportFragmentManager()
				.findFragmentByTag(TaskThumbnailListFragment.TAG);
		assertEquals(R.id.modul_content_details, fragment.getId());
		AppHarness.waitFor("the scene's task", () -> fragment.getTaskEntities() != null
				&& fragment.getTaskEntities().size() == 1);

		fragment.getView().findViewById(R.id.common_menu_add).performClick();
		AppHarness.settle();
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_pop_menu_list);
		AppHarness.waitFor("the devices without a task", () -> devices.getChildCount() == 2);
		int pos = AppHarness.texts(devices).indexOf("Panel speaker");
		devices.performItemClick(devices.getChildAt(pos), pos, pos);
		press(ShadowDialog.getLatestDialog(), android.R.string.ok);
		AppHarness.waitFor("the task pair at the gateway", () -> tasks("0006F6").size() == 2);
		AppHarness.waitFor("the scene's tasks listed", () -> fragment.getTaskEntities().size() == 2);

		// the speaker's tile opens its editor in the pane: its OFF half switched on and saved
		GridView grid = (GridView) fragment.getView().findViewById(R.id.task_grid);
		// Tile 1 is the speaker's, the second of the scene's two tasks.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AppHarness.settle();
		((ViewGroup) tab.findViewById(R.id.task_auto_content_off)).getChildAt(1).performClick();
		tab.findViewById(R.id.task_details_save_auto).performClick();
		// Saving flips the second task's available from "0" to "1" and keeps its contentID "3".
		AppHarness.waitFor("the saved task at the gateway", () -> "1".equals(tasks("0006F6").get(1).optString("available")));
		assertEquals("3", tasks("0006F6").get(1).optString("contentID"));
	}

	/**
	 * Tasks of scene "1" for one device, in the gateway's order; tests index 0 and 1 on that
	 * order.
	 */
	private static List<JSONObject> tasks(String devID) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray ts = StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("tasks");
		for (int i = 0; i < ts.length(); i++)
			if ("1".equals(ts.getJSONObject(i).optString("sceneID")) && devID.equals(ts.getJSONObject(i).optString("devID")))
				out.add(ts.getJSONObject(i));
		return out;
	}

	@Test
	public void aTimerSetInTimingScenesReachesTheGatewayAndIsListed() throws Exception {
		MainHomeActivity home = AppHarness.signedInHome();
		ListView list = timingScenes(home);
		list.getRootView().findViewById(R.id.common_menu_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView sceneChoice = (TextView) d.findViewById(R.id.timing_scene_choose);
		press(d, android.R.string.ok);
		assertEquals(home.getString(R.string.hint_not_null), String.valueOf(sceneChoice.getError()));
		sceneChoice.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TimePicker time = (TimePicker) d.findViewById(R.id.timing_time);
		time.setCurrentHour(21);
		time.setCurrentMinute(5);
		// each weekday box lies inside the dialog; Saturday and Sunday alone stay ticked
		ViewGroup week = (ViewGroup) d.findViewById(R.id.timing_week_days);
		int[] at = new int[2];
		for (int i = 0; i < 7; i++) {
			View box = week.getChildAt(i);
			box.getLocationInWindow(at);
			// at[0] is the box's left edge in the window; the box must have a width and end no
			// further right than the dialog's decor view.
			assertTrue("box " + i, box.getWidth() > 0 && at[0] + box.getWidth() <= d.getWindow().getDecorView().getWidth());
			if (i < 5)
				box.performClick();
		}
		press(d, android.R.string.ok);

		JSONArray timers = timers();
		// The array is fetched once and its length polled, so this relies on the new group being
		// appended to that same JSONArray, after the one seeded group.
		AppHarness.waitFor("the timer at the gateway", () -> timers.length() == 2);
		JSONObject group = timers.getJSONObject(1);
		assertEquals(home.getString(R.string.timing_new_group), group.getString("groupName"));
		JSONObject timer = group.getJSONArray("scenes").getJSONObject(0);
		assertEquals("2", timer.getString("sceneID"));
		assertEquals("21:05", timer.getString("time"));
		assertEquals("0000011", timer.getString("weekday"));
		AppHarness.waitFor("the timer listed", () -> AppHarness.texts(list).toString().contains("Away at 21:05"));
	}

	@Test
	public void switchingATimerGroupOffSendsTheWholeGroup() throws Exception {
		// Row 0 is the seeded "Weekday mornings" group, shown as a CheckBox.
		ListView list = timingScenes(AppHarness.signedInHome());
		((CheckBox) list.getChildAt(0)).performClick();
		// The whole group goes out, so its name and its 07:30 timer must still be there once
		// groupStatus is "0".
		AppHarness.waitFor("the group off at the gateway", () -> "0".equals(timers().getJSONObject(0).getString("groupStatus")));
		JSONObject group = timers().getJSONObject(0);
		assertEquals("Weekday mornings", group.getString("groupName"));
		assertEquals("07:30", group.getJSONArray("scenes").getJSONObject(0).getString("time"));
		AppHarness.waitFor("the row unchecked", () -> !((CheckBox) list.getChildAt(0)).isChecked());
	}

	@Test
	public void aLongPressDeletesOneOfTwoTimers() throws Exception {
		// A second timer at 18:00 is added to the seeded group before sign-in, so the list opens
		// with two rows.
		timers().getJSONObject(0).getJSONArray("scenes").put(new JSONObject().put("sceneID", "2").put("time", "18:00").put("weekday", "0000011"));
		ListView list = timingScenes(AppHarness.signedInHome());
		AppHarness.waitFor("both timers", () -> list.getChildCount() == 2);
		// Row 1 is the added 18:00 timer; after the delete only 07:30 may remain.
		list.getChildAt(1).performLongClick();
		press(ShadowDialog.getLatestDialog(), android.R.string.ok);
		AppHarness.waitFor("one timer at the gateway", () -> timers().getJSONObject(0).getJSONArray("scenes").length() == 1);
		assertEquals("07:30", timers().getJSONObject(0).getJSONArray("scenes").getJSONObject(0).getString("time"));
		AppHarness.waitFor("one row listed", () -> list.getChildCount() == 1);
		assertTrue(AppHarness.texts(list).toString().contains("Home at 07:30"));
	}

	private static JSONArray timers() throws Exception {
		return StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("timers");
	}

	/** More, then Timing scenes: its list once it shows the gateway's timer */
	private static ListView timingScenes(MainHomeActivity home) {
		// The More tab's list is read from the activity that tab hosts; the entry is found by its
		// title text.
		home.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		ListView more = (ListView) home.getLocalActivityManager().getCurrentActivity().findViewById(android.R.id.list);
		int pos = AppHarness.texts(more).indexOf(home.getString(R.string.more_timing_scene));
		more.performItemClick(more.getChildAt(pos), pos, pos);
		// Picking the entry starts the page's activity, and follow returns it.
		ListView list = (ListView) AppHarness.follow(home).findViewById(android.R.id.list);
		AppHarness.waitFor("the gateway's timer", () -> AppHarness.texts(list).toString().contains("Weekday mornings"));
		return list;
	}

	@Test
	public void theScenesTabShowsTheScenesByIdAndATapRunsOne() throws Exception {
		// a scene with a larger id listed first at the gateway
		JSONObject gw = StandInGateway.gateway(AppHarness.GW_ID);
		JSONArray ss = new JSONArray().put(new JSONObject().put("sceneID", "10").put("name", "Night").put("icon", "3"));
		for (int i = 0; i < gw.getJSONArray("scenes").length(); i++)
			ss.put(gw.getJSONArray("scenes").get(i));
		gw.put("scenes", ss);
		MainHomeActivity home = AppHarness.signedInHome();
		GridView grid = (GridView) sceneTab(home).findViewById(R.id.gridViewShowInfo);
		AppHarness.waitFor("the scenes", () -> grid.getChildCount() == 3);
		assertEquals(Arrays.asList("Home", "Away", "Night"), AppHarness.texts(grid));

		grid.getChildAt(1).performClick();
		AppHarness.waitFor("the scene in use", () -> "2".equals(scene("2").optString("status")));
		AppHarness.waitFor("the grid to show it", () -> grid.getChildAt(1).isActivated());
		assertFalse(grid.getChildAt(0).isActivated());
	}
}
