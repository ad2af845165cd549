/*
 * Robolectric tests of infrared remotes: they open screens under the More tab, press keys in IR
 * key grids and follow each key from learned to sent. Results are checked in the T_DEVICE_IR table
 * through storedStatus, and in the StandInGateway record through epData. The package-visible
 * static helpers find rows and views by their text and are also used by LedSonicTest. setUp
 * prepares the accelerometer through ShakeTest and then starts a new process, in that order.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cc.talletro.app.model.device.uirc.IRSupportACBrand;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.parse.BrandParse;
import cc.talletro.ihome.wan.StandInGateway;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.fragment.device.ir.IRGeneralControlFragment;

@RunWith(RobolectricTestRunner.class)
public class IRControlTest {
	@Before
	public void setUp() {
		ShakeTest.accelerometer();
		AppHarness.newProcess();
	}

	@Test
	public void aKeyLearnedFromDeviceConfigurationIsStoredAndSendsItsCode() throws Exception {
		FragmentActivity details = deviceConfiguration();
		// The settings icon on the TV remote row opens its key screen.
		clickIn(rowWithText((AbsListView) details.findViewById(R.id.listViewShowDeviceConfig), "TV remote"),
				R.id.imageView_device_setting);
		AppHarness.waitFor("the key screen",
				() -> details.getSupportFragmentManager().findFragmentByTag("IRDeviceKeysFragment") != null);
		// The key fragment is taken from the recreated activity's manager, so the test acts on the
		// instance that survives the rotation.
		IRGeneralControlFragment keys = (IRGeneralControlFragment) AppHarness.recreate(details) // a rotation
				.getSupportFragmentManager().findFragmentByTag("IRDeviceKeysFragment");
		AppHarness.settle();
		GridView grid = (GridView) keys.getDialog().findViewById(R.id.ir_key_grid);
		String code = IRSupportKeyCode.getInstance(details).getKeyCodes().get(0);
		// A first click on a key not yet learned stores it as learned, with status "1"; the
		// gateway's "ir" array must then hold its code.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHarness.waitFor("the key stored as learned", () -> "1".equals(storedStatus("0004D4", code)));
		assertTrue(StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("ir").toString().contains(code));

		// Settling before the second click lets the grid show the key as learned.
		AppHarness.settle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A click on a learned key sends its code, which becomes the first endpoint's epData of
		// 0004D4 at the gateway.
		AppHarness.waitFor("the code sent", () -> code.equals(epData("0004D4")));
	}

	@Test
	public void anAirConditionerAddedToTheUniversalRemoteBringsItsKeys() throws Exception {
		FragmentActivity details = deviceConfiguration();
		clickIn(rowWithText((AbsListView) details.findViewById(R.id.listViewShowDeviceConfig), "Universal remote"),
				R.id.imageView_device_setting);
		DialogFragment keys = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("IRAllDeviceKeysFragment");
		View root = keys.getDialog().getWindow().getDecorView();
		// The add button is found by its text, since it lies inside the dialog's window.
		viewWithText(root, details.getString(R.string.ir_add_ac_brand)).performClick();
		BrandParse.ACBrand brand = IRSupportACBrand.getInstance(details).getACBrands().get(0);
		AlertDialog brands = (AlertDialog) ShadowDialog.getLatestDialog();
		brands.getListView().performItemClick(brands.getListView().getChildAt(0), 0, 0);
		List<String> codes = IRSupportKeyCode.getInstance(details).getKeyCodes();
		// An air-conditioner key's code is "AC", then the brand id, then the key code, so the
		// first brand and the first key make the code checked here.
		String code = "AC" + brand.getId() + codes.get(0);
		// more keys than one message holds: each part is kept
		AppHarness.waitFor("every key stored", () -> DatabaseUtils.queryNumEntries(AppHarness.app().mDataBaseHelper
				.getReadableDatabase(), "T_DEVICE_IR", "T_IR_DEV_ID='0005E5' AND T_IR_STATUS='1'") == codes.size());
		assertEquals("1", storedStatus("0005E5", code));
		AppHarness.waitFor("the appliance shown",
				() -> AppHarness.texts(root).contains(details.getString(R.string.ir_category_ac, brand.getName())));

		GridView grid = (GridView) root.findViewById(R.id.ir_key_grid);
		AppHarness.settle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The first key of the new appliance sends the code built above.
		AppHarness.waitFor("the code sent", () -> code.equals(epData("0005E5")));
	}

	@Test
	public void anIRKeyPickedOnTheShakeListIsSentByAShake() throws Exception {
		String code = IRSupportKeyCode.getInstance(AppHarness.app()).getKeyCodes().get(1);
		SQLiteDatabase db = AppHarness.app().mDataBaseHelper.getWritableDatabase();
		// A learned key for 0004D4 is written straight into the table, with the second key code
		// from the list.
		db.execSQL("INSERT INTO T_DEVICE_IR VALUES (?,'0004D4','14','0','KEY',?,'Learned',1)",
				new Object[] { AppHarness.GW_ID, code });
		FragmentActivity shake = moreEntry(R.string.more_shake);
		ShakeTest.addDevice(shake, "AddDeviceToShakeFragment", "TV remote");
		clickIn(rowWithText((AbsListView) shake.findViewById(android.R.id.list), "TV remote"), R.id.control_button);
		AppHarness.waitFor("the key picker",
				() -> shake.getSupportFragmentManager().findFragmentByTag("PickIRDeviceKeyFragment") != null);
		DialogFragment picker = (DialogFragment) shake.getSupportFragmentManager()
				.findFragmentByTag("PickIRDeviceKeyFragment");
		AppHarness.settle();
		// Confirming with no key picked shows the no_key_can_be_selected toast and leaves the
		// picker open.
		picker.getDialog().findViewById(R.id.positiveButton).performClick();
		AppHarness.settle();
		assertEquals(shake.getString(R.string.no_key_can_be_selected), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.getDialog().isShowing());
		GridView grid = (GridView) picker.getDialog().findViewById(R.id.ir_key_grid);
		// The key at position 1, which is the one inserted above.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		picker.getDialog().findViewById(R.id.positiveButton).performClick();
		AppHarness.settle();
		// The shake row now shows the picked key's name, Learned.
		assertTrue(AppHarness.texts(shake.findViewById(android.R.id.list)).contains("Learned"));
		shake.findViewById(R.id.common_menu_save).performClick();
		AppHarness.app().mPreference.putBoolean("P_KEY_OPEN_SHAKE", true);
		// Shaking must send the picked key's code to 0004D4.
		ShakeTest.shake(() -> code.equals(epData("0004D4")));

		// a rotation while the picker is open: the row that asked is gone, so the picker closes
		clickIn(rowWithText((AbsListView) shake.findViewById(android.R.id.list), "TV remote"), R.id.control_button);
		FragmentActivity rotated = AppHarness.recreate(shake);
		// After recreation no picker fragment is left, because the row that opened it no longer
		// exists.
		assertNull(rotated.getSupportFragmentManager().findFragmentByTag("PickIRDeviceKeyFragment"));
	}

	/** signed in, More, Device configuration */
	static FragmentActivity deviceConfiguration() {
		return moreEntry(R.string.device_configuration);
	}

	/** signed in, More, the entry */
	static FragmentActivity moreEntry(int name) {
		// Signs in, opens the More tab and clicks the row named by the string resource, passing
		// the row's adapter position with the click.
		MainHomeActivity home = AppHarness.signedInHome();
		home.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		FragmentActivity more = (FragmentActivity) home.getLocalActivityManager().getCurrentActivity();
		TalletroListFragment list = (TalletroListFragment) more.getSupportFragmentManager().findFragmentById(android.R.id.content);
		View row = rowWithText(list.getListView(), home.getString(name));
		list.getListView().performItemClick(row, list.getListView().getPositionForView(row), 0);
		// follow returns the activity the click started.
		Activity details = AppHarness.follow(home);
		AppHarness.settle();
		return (FragmentActivity) details;
	}

	static View rowWithText(AbsListView list, String text) {
		// Each miss measures the list and lays it out at 1000 by 2000, so the adapter's rows
		// become children and can be read on the next poll.
		AppHarness.waitFor("a row " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (AppHarness.texts(list.getChildAt(i)).contains(text))
					return true;
			list.measure(0, 0);
			list.layout(0, 0, 1000, 2000);
			return false;
		});
		// This loop has no bound of its own and relies on the wait having found the row.
		for (int i = 0;; i++)
			if (AppHarness.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
	}

	/**
	 * Searches depth first in child order and returns the first TextView whose whole text equals
	 * text, or null when none does.
	 */
	static View viewWithText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static void clickIn(View row, int id) {
		row.findViewById(id).performClick();
		AppHarness.settle();
	}

	static String storedStatus(String devID, String code) {
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase().rawQuery(
				"SELECT T_IR_STATUS FROM T_DEVICE_IR WHERE T_IR_DEV_ID=? AND T_IR_CODE=?", new String[] { devID, code });
		try {
			// Null when no row matches the device and code; the cursor is closed in every case.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The first endpoint's epData of the device with devID in the gateway's devices array, or null
	 * when no device matches.
	 */
	static String epData(String devID) throws Exception {
		org.json.JSONArray devs = StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("devices");
		for (int i = 0; i < devs.length(); i++)
			if (devID.equals(devs.getJSONObject(i).getString("devID")))
				return devs.getJSONObject(i).getJSONArray("eps").getJSONObject(0).getString("epData");
		return null;
	}
}
