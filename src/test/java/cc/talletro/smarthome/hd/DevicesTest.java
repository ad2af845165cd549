package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		mHome = AppHarness.signedInHome();
	}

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
		AppHarness.waitFor("the devices", () -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
		return list;
	}

	/** the Devices tab, then a tap on the device named: its details */
	static DeviceDetailsActivity details(MainHomeActivity home, String name) {
		ExpandableListView list = deviceList(home);
		ExpandableListAdapter a = list.getExpandableListAdapter();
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
		ExpandableListView list = deviceList(mHome);
		View banner = ((View) list.getParent().getParent()).findViewById(R.id.offline_devices_layout);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals("[[Lighting, 1/1],  Hall light, [Electrical control, 3/3],  TV remote,  Universal remote,  Panel speaker,"
				+ " [Security, 1/1],  Door sensor, [Environment, 1/1],  Bedroom climate, [Health, 0/0], [Other services, 0/0]]",
				groups(list).toString());

		device("0002B2").put("online", false);
		device("0003C3").put("online", false);
		ShadowAlarmManager am = shadowOf((AlarmManager) mHome.getSystemService(Context.ALARM_SERVICE));
		am.fireAlarm(am.peekNextScheduledAlarm());
		AppHarness.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
		AppHarness.settle();
		assertEquals(Arrays.asList("2", "(Door sensor,Bedroom climate)"), AppHarness.texts(banner));
		assertTrue(groups(list).toString().contains("[Security, 0/1],  Door sensor, [Environment, 0/1],  Bedroom climate"));
	}

	@Test
	public void tappingTheSensorInItsDetailsDisarmsItAtTheGatewayAndShowsWhatComesBack() throws Exception {
		DeviceDetailsActivity details = details(mHome, "Door sensor");
		assertEquals("Door sensor", ((android.widget.TextView) details.findViewById(R.id.device_name)).getText().toString());
		String disarmed = details.getString(cc.talletro.app.model.device.R.string.device_state_unsetup);
		android.widget.TextView state = (android.widget.TextView) details.findViewById(R.id.device_state);
		assertFalse(state.getText().toString().contains(disarmed));

		details.findViewById(cc.talletro.app.model.device.R.id.dev_state_imageview_1).performClick();
		AppHarness.waitFor("the disarm at the gateway", () -> "0".equals(device("0003C3").getJSONArray("eps").getJSONObject(0).optString("epStatus")));
		AppHarness.waitFor("the state shown", () -> state.getText().toString().contains(disarmed));

		details.findViewById(cc.talletro.app.model.device.R.id.dev_state_imageview_1).performClick();
		AppHarness.waitFor("the arming at the gateway", () -> "1".equals(device("0003C3").getJSONArray("eps").getJSONObject(0).optString("epStatus")));
		AppHarness.waitFor("the state shown", () -> !state.getText().toString().contains(disarmed));
	}

	@Test
	public void aDeviceRenamedInDeviceConfigurationIsRenamedAtTheGatewayAndInTheList() throws Exception {
		mHome.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		FragmentActivity more = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		ListView moreList = ((TalletroListFragment) more.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		int pos = 0;
		while (!AppHarness.texts(moreList.getAdapter().getView(pos, null, moreList)).contains(more.getString(R.string.device_configuration)))
			pos++;
		moreList.performItemClick(moreList.getAdapter().getView(pos, null, moreList), pos, 0);
		FragmentActivity config = (FragmentActivity) AppHarness.follow(mHome);
		AppHarness.settle();
		ListView list = (ListView) config.findViewById(R.id.listViewShowDeviceConfig);
		AppHarness.waitFor("the devices", () -> AppHarness.texts(list).contains("Hall light"));
		View v = null;
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHarness.texts(list.getChildAt(i)).contains("Hall light"))
				v = list.getChildAt(i);
		v.findViewById(R.id.imageView_device_edit).performClick();
		AppHarness.settle();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = find(d.getWindow().getDecorView(), EditText.class);
		assertEquals("Hall light", name.getText().toString());
		name.setText("Ceiling light");
		for (View b : d.getWindow().getDecorView().getTouchables())
			if (b instanceof android.widget.Button && config.getString(android.R.string.ok).contentEquals(((android.widget.Button) b).getText()))
				b.performClick();
		AppHarness.waitFor("the name at the gateway", () -> "Ceiling light".equals(device("0001A1").optString("name")));
		AppHarness.waitFor("the name in the list", () -> AppHarness.texts(list).contains("Ceiling light"));
		assertFalse(AppHarness.texts(list).contains("Hall light"));
	}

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
