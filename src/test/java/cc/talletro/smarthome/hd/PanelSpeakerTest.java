/*
 * Checks the panel speaker's record list, reached from the device configuration screen. The test
 * first changes the speaker endpoint's epData at the gateway. It then opens the music-box dialog
 * and recreates the activity while the dialog is shown. Next it taps a recorded song and waits for
 * the device row in T_DEVICE to change, and last it deletes the record from the table and the
 * list. The private find walks the dialog's view tree to reach its ListView.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.talletro.app.model.device.impls.controlable.WL_E4_MusicBox;
import cc.talletro.ihome.wan.StandInGateway;

@RunWith(RobolectricTestRunner.class)
public class PanelSpeakerTest {
	@Before
	public void setUp() {
		// Runs before every test, so each one starts from AppHarness.newProcess and not from what
		// an earlier test left at the gateway or in the database.
		AppHarness.newProcess();
	}

	@Test
	public void aSongThePanelSpeakerPlayedIsRecordedReplayedAndDeleted() throws Exception {
		// The sixth device in the gateway's list, first endpoint; it is edited before the screen
		// opens, and the row text "00.Morning" checked below is what the dialog lists for this
		// value.
		JSONObject ep = StandInGateway.gateway(AppHarness.GW_ID).getJSONArray("devices").getJSONObject(5)
				.getJSONArray("eps").getJSONObject(0);
		ep.put("epData", "117:Morning");
		FragmentActivity details = IRControlTest.deviceConfiguration();
		IRControlTest.clickIn(IRControlTest.rowWithText((AbsListView) details.findViewById(R.id.listViewShowDeviceConfig),
				"Panel speaker"), R.id.imageView_device_setting);
		// The dialog is looked up again after the recreate, so the rest of the test works on the
		// fragment the manager restored under the same tag.
		DialogFragment dialog = (DialogFragment) AppHarness.recreate(details).getSupportFragmentManager() // a rotation
				.findFragmentByTag(WL_E4_MusicBox.DeviceMusicBoxFragment.TAG);
		ListView records = find(dialog.getDialog().getWindow().getDecorView());
		View row = IRControlTest.rowWithText(records, "00.Morning");

		// Cleared to "0" before the tap, so a T_DEVICE row with epData '117' for this device can
		// only come from the replay the tap starts.
		ep.put("epData", "0");
		records.performItemClick(row, 0, 0);
		AppHarness.waitFor("the song played again", () -> DatabaseUtils.queryNumEntries(AppHarness.app().mDataBaseHelper
				.getReadableDatabase(), "T_DEVICE", "T_DEVICE_ID='0006F6' AND T_DEVICE_EP_DATA='117'") == 1);
		AppHarness.settle();

		// The delete control sits inside the row; afterwards the table must be empty, so Morning
		// was the only record.
		IRControlTest.clickIn(IRControlTest.rowWithText(records, "00.Morning"), R.id.textView_del);
		assertEquals(0, DatabaseUtils.queryNumEntries(AppHarness.app().mDataBaseHelper.getReadableDatabase(),
				"T_SPEAKER_RECORDS"));
		assertFalse(AppHarness.texts(records).contains("00.Morning"));
	}

	/**
	 * Depth-first search that returns v itself when it is a ListView, else the first ListView
	 * among its descendants, or null; a view that is not a ViewGroup ends the loop at once.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}
}
