/*
 * Checks how the devices a gateway reports become model objects and rows in the Devices tab. Each
 * test seeds StandInGateway with its own JSON and signs in through devicesTab, then pushes new
 * endpoint data through gatewaySays and reads back the row's text or icon or the cached model
 * object. setUp's newProcess must run before devicesTab, whose seed replaces the data file's
 * devices.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.WL_02_09_Security;
import cc.talletro.app.model.device.impls.controlable.WL_69_DoorLock_3;
import cc.talletro.app.model.device.impls.sensorable.WL_17_Temhum;
import cc.talletro.app.model.device.impls.sensorable.WL_19_Light_S;
import cc.talletro.app.model.device.impls.sensorable.WL_42_CTHV;
import cc.talletro.app.model.device.impls.sensorable.WL_44_PM2P5;
import cc.talletro.app.model.device.impls.sensorable.WL_47_Human_Traffic;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.NetCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.fragment.DeviceFragment;


/** The device model library as the app joins it: devices from the gateway, their state, arming. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelTest {
	/**
	 * Set by devicesTab; details follows the activities started from it.
	 */
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		AppHarness.newProcess();
	}

	/**
	 * Builds one device with a single endpoint 14 whose epType repeats the device type; extra is
	 * spliced in raw after the name, so it must begin with a comma, and nothing is escaped. For
	 * example dev("A6", "19", "Lux", "300", "1", "") gives
	 * {"devID":"A6","type":"19","name":"Lux","eps":[{"ep":"14","epType":"19","epData":"300","epStatus":"1"}]}.
	 */
	private static String dev(String id, String type, String name, String data, String status, String extra) {
		return "{\"devID\":\"" + id + "\",\"type\":\"" + type + "\",\"name\":\"" + name + "\"" + extra
				+ ",\"eps\":[{\"ep\":\"14\",\"epType\":\"" + type + "\",\"epData\":\"" + data + "\",\"epStatus\":\""
				+ status + "\"}]}";
	}

	/** signs in to a gateway holding these devices and opens the Devices tab */
	private ExpandableListView devicesTab(String... devices) {
		// One gateway under AppHarness's pair, so signedInHome's sign-in reaches exactly these
		// devices.
		StandInGateway.seed("{\"gateways\":[{\"gwID\":\"" + AppHarness.GW_ID + "\",\"gwPwd\":\"" + AppHarness.GW_PWD
				+ "\",\"devices\":[" + String.join(",", devices) + "]}]}");
		mHome = AppHarness.signedInHome();
		mHome.findViewById(R.id.modul_device).performClick();
		AppHarness.settle();
		// The tab is a child activity; the list belongs to the DeviceFragment placed in its
		// content view.
		FragmentActivity tab = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		ExpandableListView list = (ExpandableListView) ((DeviceFragment) tab.getSupportFragmentManager()
				.findFragmentById(android.R.id.content)).getListView();
		// Every group is expanded so that row can find each device's row among the list's
		// children.
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
			list.expandGroup(i);
		return list;
	}

	/** the device's row in the Devices tab */
	private static View row(ExpandableListView list, String name) {
		// An array because the lambda cannot assign a local; if two rows share the name, the last
		// one wins.
		View[] found = new View[1];
		AppHarness.waitFor("the row " + name, () -> {
			// Measuring and laying out on each try turns newly adapted items into child views;
			// only rows that fit in the 3000 px height are seen.
			list.measure(0, 0);
			list.layout(0, 0, 1000, 3000);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = (TextView) list.getChildAt(i).findViewById(R.id.device_name);
				if (n != null && name.equals(n.getText().toString()))
					found[0] = list.getChildAt(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String rowState(ExpandableListView list, String name) {
		return ((TextView) row(list, name).findViewById(R.id.device_state)).getText().toString();
	}

	private static int rowIcon(ExpandableListView list, String name) {
		// getCreatedFromResId gives the drawable resource the icon was loaded from, compared with
		// R.drawable ids.
		return shadowOf(((ImageView) row(list, name).findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId();
	}

	/** the details screen of the device, opened by a click on its row in the Devices tab */
	private Activity details(String name, String device) {
		ExpandableListView list = devicesTab(device);
		View row = row(list, name);
		// performItemClick is true only when a click listener handled it.
		assertTrue(list.performItemClick(row, list.getPositionForView(row), 0));
		Activity details = AppHarness.follow(mHome);
		AppHarness.settle();
		return details;
	}

	/** a value of the endpoint of the stand-in gateway's one device */
	private static String atGateway(String key) throws Exception {
		// Reads device 0, endpoint 0 of the gateway's current JSON, so it fits tests with a single
		// device and shows what the app's commands changed there.
		return StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("devices").getJSONObject(0).getJSONArray("eps")
				.getJSONObject(0).getString(key);
	}

	private static TalletroDevice cached(String devID) {
		// The model object the app built for the device, or null when none was made, as for the
		// unknown type below.
		return DeviceCache.getInstance(AppHarness.app()).getDeviceByID(AppHarness.app(), AppHarness.GW_ID, devID);
	}

	/** new data of a device, told by the gateway through the app's SDK callback */
	private static void gatewaySays(String devID, String epID, String type, String data, String status) {
		// Builds the endpoint as the SDK would pass it, then calls the callback the app registered
		// in NetSDK's static sCallback directly, so the app sees new data while the gateway's own
		// JSON stays as it was.
		DeviceEPInfo ep = new DeviceEPInfo();
		ep.setEp(epID);
		ep.setEpType(type);
		ep.setEpData(data);
		ep.setEpStatus(status);
		((NetCallback) ReflectionHelpers.getStaticField(NetSDK.class, "sCallback")).DeviceData(AppHarness.GW_ID, devID, ep);
		// Settles so the app's updates have run before the caller checks.
		AppHarness.settle();
	}

	private String s(int res, Object... args) {
		return AppHarness.app().getString(res, args);
	}

	@Test
	public void theGatewaysDevicesAreCreatedByTypeAndShowTheirDataInTheDevicesTab() {
		// A7 is written out because it has two endpoints, 14 of type 17 and 15 of type 44, with no
		// epStatus; A8's type ZZ gets no model object.
		ExpandableListView list = devicesTab(dev("A1", "17", "Climate", "25.5,60", "1", ""),
				dev("A2", "09", "Gas", "1", "1", ""), dev("A3", "69", "Lock", "11", "1", ""),
				dev("A4", "47", "Counter", "0101", "1", ""), dev("A5", "44", "Air", "010020", "1", ""),
				dev("A6", "19", "Lux", "300", "1", ""), "{\"devID\":\"A7\",\"type\":\"42\",\"name\":\"CTHV\",\"eps\":[{\"ep\":\"14\",\"epType\":\"17\","
						+ "\"epData\":\"20,50\"},{\"ep\":\"15\",\"epType\":\"44\",\"epData\":\"010020\"}]}",
				dev("A8", "ZZ", "Unknown", "", "1", ""));
		assertTrue(cached("A1") instanceof WL_17_Temhum);
		assertTrue(cached("A2") instanceof WL_02_09_Security);
		assertTrue(cached("A3") instanceof WL_69_DoorLock_3);
		assertTrue(cached("A4") instanceof WL_47_Human_Traffic);
		assertTrue(cached("A5") instanceof WL_44_PM2P5);
		assertTrue(cached("A6") instanceof WL_19_Light_S);
		assertTrue(cached("A7") instanceof WL_42_CTHV);
		assertNull(cached("A8"));
		assertEquals("25.5°C 60%", rowState(list, "Climate"));
		// The Gas row joins its alarm text and its arming text with a tab.
		assertEquals(s(R.string.device_state_alarm) + "\t" + s(R.string.device_state_setup), rowState(list, "Gas"));
		assertEquals(R.drawable.device_gas_alarm, rowIcon(list, "Gas"));
		assertEquals(s(R.string.device_state_unlock_save), rowState(list, "Lock"));
		assertEquals(s(R.string.device_state_in), rowState(list, "Counter"));
		assertEquals("32", rowState(list, "Air"));
		assertEquals("300 LUX", rowState(list, "Lux"));

		// The two-endpoint device shows endpoint 14's text, a newline, then endpoint 15's.
		assertEquals("20°C 50%\n32", rowState(list, "CTHV"));
		assertEquals(R.drawable.device_cthv_normal, rowIcon(list, "CTHV"));
		// a PM2.5 reading of 80 is an AQI of 106: rated medium
		gatewaySays("A7", "15", "44", "010050", "1");
		assertEquals("20°C 50%\n80", rowState(list, "CTHV"));
		assertEquals(R.drawable.device_cthv_mid, rowIcon(list, "CTHV"));
		gatewaySays("A1", "14", "17", "21,40", "1");
		assertEquals("21°C 40%", rowState(list, "Climate"));
		// An empty humidity after the comma leaves only the % sign.
		gatewaySays("A1", "14", "17", "22,", "1");
		assertEquals("22°C %", rowState(list, "Climate"));
		// Status 0 turns both the arming text and the icon to disarmed.
		gatewaySays("A2", "14", "09", "0", "0");
		assertEquals(s(R.string.device_state_normal) + "\t" + s(R.string.device_state_unsetup), rowState(list, "Gas"));
		assertEquals(R.drawable.device_gas_disarm, rowIcon(list, "Gas"));
	}

	@Test
	public void theDoorLockDecodesItsUnlockCodesAlarmsAndRangeEnds() {
		// The tab only serves to sign in with the device; the checks read the model object
		// directly.
		devicesTab(dev("L1", "69", "Lock", "10", "1", ""));
		WL_69_DoorLock_3 lock = (WL_69_DoorLock_3) cached("L1");
		assertEquals(s(R.string.device_state_lock_save), lock.parseDataWithProtocol(false).toString());
		assertTrue(lock.isClosed());
		// c[0] labels each assertion so a failure names its case; the pairs 52 and 53, 137 and 138
		// sit on either side of a range end, and FF is expected to read as an exception too.
		String[][] cases = { // data, text, opened, alarming
				{ "35", s(R.string.device_state_button_open, 3), "true", "false" },
				{ "52", s(R.string.device_state_button_open, 20), "true", "false" },
				{ "53", s(R.string.device_exception), "false", "false" },
				{ "69", s(R.string.device_state_finger_open, 5), "true", "false" },
				{ "106", s(R.string.device_state_card_open, 10), "true", "false" },
				{ "137", s(R.string.device_exception), "false", "false" },
				{ "138", s(R.string.device_state_key_open), "true", "true" },
				{ "30", s(R.string.device_state_pass_open), "true", "false" },
				{ "23", s(R.string.device_state_alarm_inbreak), "false", "true" },
				{ "25", s(R.string.device_state_force_lock), "false", "false" },
				{ "FF", s(R.string.device_exception), "false", "false" } };
		for (String[] c : cases) {
			gatewaySays("L1", "14", "69", c[0], "1");
			assertEquals(c[0], c[1], lock.parseDataWithProtocol(false).toString());
			assertEquals(c[0], Boolean.parseBoolean(c[2]), lock.isOpened());
			assertEquals(c[0], Boolean.parseBoolean(c[3]), lock.isAlarming());
		}
		// FF, the last case, leaves the lock neither closed nor in a known state.
		assertFalse(lock.isClosed());
		assertTrue(lock.isStateUnknow());
	}

	@Test
	public void theDoorLockOpensFromItsScreenOnlyWithTheRightCode() throws Exception {
		Activity details = details("Lock", dev("L1", "69", "Lock", "2", "1", ""));
		ImageView picture = (ImageView) details.findViewById(R.id.dev_state_imageview_0);
		assertEquals(R.drawable.device_door_lock_close_big, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// The first code is refused with a toast while the gateway's data stays 2; only after the
		// second does the door open below.
		for (String code : new String[] { "1234", "1111" }) {
			picture.performClick();
			// The latest alert dialog is the code prompt, and its custom view is the EditText
			// itself.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(code);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHarness.settle();
			if (code.equals("1234")) {
				assertEquals(details.getString(R.string.device_door_lock_pwd_error), ShadowToast.getTextOfLatestToast());
				assertEquals("2", atGateway("epData"));
			}
		}
		// The unlock goes through the gateway's thread, so it is waited for before the gateway's
		// data and the screen are checked.
		AppHarness.waitFor("the door open", () -> ((WL_69_DoorLock_3) cached("L1")).isOpened());
		assertEquals("11", atGateway("epData"));
		assertEquals(R.drawable.device_door_lock_open_big, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(s(R.string.device_state_unlock_save), ((TextView) details.findViewById(R.id.dev_state_textview_0)).getText().toString());
	}

	@Test
	public void thePeopleCounterReadsInOutAndBusyAlikeInItsTextAndItsReading() {
		ExpandableListView list = devicesTab(dev("P1", "47", "Counter", "0101", "1", ""));
		WL_47_Human_Traffic counter = (WL_47_Human_Traffic) cached("P1");
		// Each reading must give the same text in the row and from parseSensorData.
		String[][] cases = { { "0101", s(R.string.device_state_in) }, { "0102", s(R.string.device_state_out) },
				{ "0103", s(R.string.device_state_busy) } };
		for (String[] c : cases) {
			gatewaySays("P1", "14", "47", c[0], "1");
			assertEquals(c[0], c[1], rowState(list, "Counter"));
			assertEquals(c[0], c[1], counter.parseSensorData(true).toString());
		}
		// A reading outside the three cases shows N/A in the row.
		gatewaySays("P1", "14", "47", "0109", "1");
		assertEquals("N/A", rowState(list, "Counter"));
	}
}
