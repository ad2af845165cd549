/*
 * Checks the Devices tab and More's Device configuration against the gateway's default data. Each
 * test signs in with signedInHome, reaches a screen through deviceList, details or
 * deviceConfiguration, acts as a user would, then checks both the gateway's JSON, read through
 * device, and what the screen shows. The configuration tests recreate the activity while a dialog
 * is open and then expect the dialog's action to reach the gateway and the new list. find, row and
 * pressOk locate views by type or text rather than by position.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.smarthome.hd.activity.DeviceDetailsActivity;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;

/** The Devices tab: the list by category, a device's details and control, and More, Device configuration. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		AppHarness.newProcess();
	}

	/**
	 * The device's entry in the gateway's current JSON, or null if absent; the banner test writes
	 * online false into it and then expects the app to report those devices offline.
	 */
	static JSONObject device(String devID) throws Exception {
		JSONArray devs = StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("devices");
		for (int i = 0; i < devs.length(); i++)
			if (devID.equals(devs.getJSONObject(i).optString("devID")))
				return devs.getJSONObject(i);
		return null;
	}

	static ExpandableListView deviceList(MainHomeActivity home) {
		home.findViewById(R.id.modul_device).performClick();
		AppHarness.settle();
		FragmentActivity tab = (FragmentActivity) home.getLocalActivityManager().getCurrentActivity();
		ExpandableListView list = (ExpandableListView) tab.findViewById(android.R.id.list);
		// Waits only on group 0, so a gateway with nothing in the first category would time out
		// here.
		AppHarness.waitFor("the devices", () -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
		return list;
	}

	/** the Devices tab, then a tap on the device named: its details */
	static DeviceDetailsActivity details(MainHomeActivity home, String name) {
		ExpandableListView list = deviceList(home);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Each child view is built from the adapter, not taken from the screen, so collapsed
		// groups are searched too; a match is expanded and clicked at its flat position.
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (AppHarness.texts(a.getChildView(g, c, false, null, list)).contains(name)) {
					list.expandGroup(g);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(a.getChildView(g, c, false, null, list), flat, 0);
				}
		DeviceDetailsActivity details = (DeviceDetailsActivity) AppHarness.follow(home);
		AppHarness.settle();
		return details;
	}

	/** each group's title, its online/total count and the names of its devices */
	private static List<String> groups(ExpandableListView list) {
		// Group rows give their texts as a list and each child its first text, the name, indented
		// by a space; the first test's expected string shows the result.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			out.add(AppHarness.texts(a.getGroupView(g, false, null, list)).toString());
			for (int c = 0; c < a.getChildrenCount(g); c++)
				out.add(" " + AppHarness.texts(a.getChildView(g, c, false, null, list)).get(0));
		}
		return out;
	}

	@Test
	public void theDevicesTabListsTheDevicesByCategoryAndTheOfflineOnesInTheBanner() throws Exception {
		mHome = AppHarness.signedInHome();
		ExpandableListView list = deviceList(mHome);
		// The banner is found under the list's grandparent.
		View banner = ((View) list.getParent().getParent()).findViewById(R.id.offline_devices_layout);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals("[[Lighting, 1/1],  Hall light, [Electrical control, 3/3],  TV remote,  Universal remote,  Panel speaker,"
				+ " [Security, 1/1],  Door sensor, [Environment, 1/1],  Bedroom climate, [Health, 0/0], [Other services, 0/0]]",
				groups(list).toString());

		// Two devices go offline at the gateway, and firing the next scheduled alarm is expected
		// to make the app ask for the list again.
		device("0002B2").put("online", false);
		device("0003C3").put("online", false);
		ShadowAlarmManager am = shadowOf((AlarmManager) mHome.getSystemService(Context.ALARM_SERVICE));
		am.fireAlarm(am.peekNextScheduledAlarm());
		AppHarness.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
		AppHarness.settle();
		// The banner shows the count, then the offline names in parentheses.
		assertEquals(Arrays.asList("2", "(Door sensor,Bedroom climate)"), AppHarness.texts(banner));
		assertTrue(groups(list).toString().contains("[Security, 0/1],  Door sensor, [Environment, 0/1],  Bedroom climate"));

		// the list asked again 30 s after sign-in leaves them down
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		AppHarness.settle();
		assertEquals(Arrays.asList("2", "(Door sensor,Bedroom climate)"), AppHarness.texts(banner));
	}

	@Test
	public void tappingTheSensorInItsDetailsDisarmsItAtTheGatewayAndShowsWhatComesBack() throws Exception {
		mHome = AppHarness.signedInHome();
		DeviceDetailsActivity details = details(mHome, "Door sensor");
		assertEquals("Door sensor", ((TextView) details.findViewById(R.id.device_name)).getText().toString());
		// The disarmed text comes from the device library's resources, not the app's.
		String disarmed = details.getString(cc.talletro.app.model.device.R.string.device_state_unsetup);
		TextView state = (TextView) details.findViewById(R.id.device_state);
		assertFalse(state.getText().toString().contains(disarmed));

		// The same picture toggles: the first tap is expected to set epStatus 0 at the gateway and
		// the second 1, each checked at the gateway before the screen.
		details.findViewById(cc.talletro.app.model.device.R.id.dev_state_imageview_1).performClick();
		AppHarness.waitFor("the disarm at the gateway", () -> "0".equals(device("0003C3").getJSONArray("eps").getJSONObject(0).optString("epStatus")));
		AppHarness.waitFor("the state shown", () -> state.getText().toString().contains(disarmed));

		details.findViewById(cc.talletro.app.model.device.R.id.dev_state_imageview_1).performClick();
		AppHarness.waitFor("the arming at the gateway", () -> "1".equals(device("0003C3").getJSONArray("eps").getJSONObject(0).optString("epStatus")));
		AppHarness.waitFor("the state shown", () -> !state.getText().toString().contains(disarmed));
	}

	/** More, Device configuration: its list of the gateway's devices */
	private ListView deviceConfiguration() {
		mHome.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		FragmentActivity more = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		ListView moreList = ((TalletroListFragment) more.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		int pos = 0;
		// Finds the Device configuration entry by its text, building each row from the adapter.
		while (!AppHarness.texts(moreList.getAdapter().getView(pos, null, moreList)).contains(more.getString(R.string.device_configuration)))
			pos++;
		moreList.performItemClick(moreList.getAdapter().getView(pos, null, moreList), pos, 0);
		FragmentActivity config = (FragmentActivity) AppHarness.follow(mHome);
		AppHarness.settle();
		ListView list = (ListView) config.findViewById(R.id.listViewShowDeviceConfig);
		// Waits for laid-out rows, since row searches only the list's current children.
		AppHarness.waitFor("the devices", () -> list.getChildCount() > 0);
		return list;
	}

	/** the shown row holding the text */
	private static int row(ListView list, String text) {
		// Index among the laid-out children, for use with getChildAt, not an adapter position.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHarness.texts(list.getChildAt(i)).contains(text))
				return i;
		throw new AssertionError("no row " + text);
	}

	private static void pressOk(Dialog d) {
		// Clicks every touchable Button whose text equals the platform's OK string, then settles
		// so the result can arrive.
		for (View b : d.getWindow().getDecorView().getTouchables())
			if (b instanceof Button && d.getContext().getString(android.R.string.ok).contentEquals(((Button) b).getText()))
				b.performClick();
		AppHarness.settle();
	}

	@Test
	public void aDeviceRenamedInDeviceConfigurationIsRenamedAtTheGatewayAndInTheList() throws Exception {
		mHome = AppHarness.signedInHome();
		ListView list = deviceConfiguration();
		list.getChildAt(row(list, "Hall light")).findViewById(R.id.imageView_device_edit).performClick();
		AppHarness.settle();
		// The old activity is gone after the rotation, so the list is taken from the new one,
		// while the dialog is taken as the latest one shown.
		ListView shown = (ListView) AppHarness.recreate((android.app.Activity) list.getContext()) // a rotation
				.findViewById(R.id.listViewShowDeviceConfig);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = find(d.getWindow().getDecorView(), EditText.class);
		assertEquals("Hall light", name.getText().toString());
		name.setText("Ceiling light");
		pressOk(d);
		AppHarness.waitFor("the name at the gateway", () -> "Ceiling light".equals(device("0001A1").optString("name")));
		AppHarness.waitFor("the name in the list", () -> AppHarness.texts(shown).contains("Ceiling light"));
		// The old name must be gone, not just the new one added.
		assertFalse(AppHarness.texts(shown).contains("Hall light"));
	}

	@Test
	public void aPullOnDeviceConfigurationShowsEachDevicesSignalLevel() {
		mHome = AppHarness.signedInHome();
		ListView list = deviceConfiguration();
		// A drag from y 10 to 1000 pulls the list down; settling before the release lets the list
		// react to the move.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		AppHarness.settle();
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
		// Each device is expected to show its own signal picture, waited for one by one.
		Object[][] levels = { { "Hall light", R.drawable.device_rssi_green }, { "Bedroom climate", R.drawable.device_rssi_orange },
				{ "Door sensor", R.drawable.device_rssi_yellow }, { "Panel speaker", R.drawable.device_rssi_red } };
		for (Object[] l : levels)
			AppHarness.waitFor(l[0] + "'s signal", () -> l[1].equals(shadowOf(list.getChildAt(row(list, (String) l[0]))
					.findViewById(R.id.imageView_device_rss).getBackground()).getCreatedFromResId()));
	}

	@Test
	public void theLightsColourTimeSetInDeviceConfigurationLeavesItsStateAlone() throws Exception {
		mHome = AppHarness.signedInHome();
		ListView list = deviceConfiguration();
		list.getChildAt(row(list, "Hall light")).findViewById(R.id.imageView_device_setting).performClick();
		AppHarness.settle();
		AppHarness.recreate((android.app.Activity) list.getContext()); // a rotation
		// OK is pressed on the dialog as it opened, after the rotation, with no changes made.
		pressOk(ShadowDialog.getLatestDialog());
		JSONObject ep = device("0001A1").getJSONArray("eps").getJSONObject(0);
		AppHarness.waitFor("the setting at the gateway", () -> "3001".equals(ep.optString("setting")));
		// The setting is written, yet the light's data at the gateway stays 0 and the app's model
		// still reads Off.
		assertEquals("0", ep.optString("epData"));
		AppHarness.settle();
		assertEquals("Off", DeviceCache.getInstance(mHome).getDeviceByID(mHome, AppHarness.GW_ID, "0001A1").parseDataWithProtocol(false).toString());
	}

	@Test
	public void aSceneBoundToALockKeyInDeviceConfigurationReachesTheGateway() throws Exception {
		// The default data plus a lock device; org.json accepts the unquoted keys and single
		// quotes in the added object.
		JSONObject state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gateway.json")), "UTF-8"));
		state.getJSONArray("gateways").getJSONObject(0).getJSONArray("devices").put(new JSONObject(
				"{devID: '0007G7', type: '69', name: 'Front lock', eps: [{ep: '14', epType: '69', epData: '0'}]}"));
		StandInGateway.seed(state.toString());
		mHome = AppHarness.signedInHome();
		ListView list = deviceConfiguration();
		list.getChildAt(row(list, "Front lock")).findViewById(R.id.imageView_device_setting).performClick();
		AppHarness.settle();
		AppHarness.recreate((android.app.Activity) list.getContext()); // a rotation
		Dialog bind = ShadowDialog.getLatestDialog();
		ListView eps = (ListView) bind.findViewById(R.id.action_pop_menu_list);
		// The second row of the key menu, then the Away scene from the popup the app shows.
		eps.performItemClick(eps.getChildAt(1), 1, 1);
		AppHarness.settle();
		ListView scenes = find(shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView(), ListView.class);
		int away = row(scenes, "Away");
		scenes.performItemClick(scenes.getChildAt(away), away, away);
		AppHarness.settle();
		// Key 1 still binds nothing, while Key 2 now binds Away.
		assertEquals(Arrays.asList("Key 1", "Nothing", "Key 2", "Away"), AppHarness.texts(eps).subList(0, 4));
		pressOk(bind);
		JSONArray bindings = StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("bindings");
		// One binding exists before, so the new one is expected at index 1, with the lock's id,
		// endpoint 15 for Key 2 and scene id 2.
		AppHarness.waitFor("the binding at the gateway", () -> bindings.length() == 2);
		JSONObject b = bindings.getJSONObject(1);
		assertEquals(Arrays.asList("0007G7", "15", "2"), Arrays.asList(b.get("devID"), b.get("ep"), b.get("sceneID")));
	}

	/**
	 * Depth-first, the view itself first; returns the first match, or null.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}
}
