/*
 * Drives More, NFC with a simulated MIFARE Classic card. touch() hands the card to an activity's
 * onNewIntent as a tech-discovered intent, and Card answers the tag's transceive calls from its
 * own block memory. Because the same Card instance is touched twice in the first test, what the
 * page writes on the first touch is what the home reads on the second. The tests check the page's
 * fields, the test gateway's scene and device state, and that a failed read leaves no progress
 * dialog open.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;

/** More, NFC: a tag written with a scene and a device, and what touching a tag runs. */
@RunWith(RobolectricTestRunner.class)
public class NFCTest {
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		AppHarness.newProcess();
		mHome = AppHarness.signedInHome();
	}

	@Test
	public void aTagWrittenWithASceneAndADeviceRunsBothWhenRead() throws Exception {
		FragmentActivity page = ShakeTest.rotateWithPickerOpen(ShakeTest.open(mHome, R.string.more_nfc), "AddDeviceToNFCFragment");
		ShakeTest.pickScene(page, "Home");
		ShakeTest.addDevice(page, "AddDeviceToNFCFragment", "Hall light");
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(1, ShakeTest.rows(list));
		list.getAdapter().getView(0, null, list).findViewById(R.id.control_button).performClick();
		AppHarness.settle();
		DialogFragment colour = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PickColorFragment");
		((ViewGroup) ShakeTest.find(colour.getDialog().getWindow().getDecorView(), Button.class).getParent()).getChildAt(0).performClick();

		page.findViewById(R.id.common_menu_save).performClick();
		AppHarness.settle();
		Card card = new Card();
		// Touched while the NFC page is open, the card is read back into the page: the scene and
		// the device row reappear, and the scene's status at the gateway is still 1, so nothing
		// has run yet.
		touch(page, card);
		assertEquals("Home", ((TextView) page.findViewById(R.id.select_scene_tv)).getText().toString());
		assertEquals(1, ShakeTest.rows(list));
		assertEquals("1", ShakeTest.atGateway("scenes", "sceneID", "1").getString("status"));

		page.finish();
		AppHarness.settle();
		// Touched on the home, the same card runs the scene and sends the colour.
		touch(mHome, card);
		AppHarness.waitFor("the scene and the colour at the gateway",
				() -> "2".equals(ShakeTest.atGateway("scenes", "sceneID", "1").getString("status"))
						&& "1FF0000".equals(ShakeTest.atGateway("devices", "devID", "0001A1").getJSONArray("eps").getJSONObject(0).getString("epData")));
	}

	@Test
	public void aTagThatCannotBeReadEndsTheReading() throws Exception {
		FragmentActivity page = ShakeTest.open(mHome, R.string.more_nfc);
		touch(page, new Card());
		// A blank card, and a card whose sectors need a key other than the default, both end
		// without leaving the progress dialog open and add no row.
		assertFalse(ProgressDialogManager.getDialogManager().containsDialog("-1"));
		Card locked = new Card();
		locked.mKey = new byte[] { 1, 2, 3, 4, 5, 6 };
		touch(page, locked);
		assertFalse(ProgressDialogManager.getDialogManager().containsDialog("-1"));
		assertEquals(0, ShakeTest.rows((ListView) page.findViewById(android.R.id.list)));
	}

	/** holds the card to the tablet while that activity is in front */
	private static void touch(android.app.Activity front, Card card) throws Exception {
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag());
		// getMethod finds public methods only, so this needs the front activity's class to expose
		// onNewIntent publicly.
		front.getClass().getMethod("onNewIntent", Intent.class).invoke(front, intent);
		AppHarness.settle();
	}

	/** A MIFARE Classic 1K card: 16 sectors of 4 blocks, each sector opened by its key A. */
	static final class Card implements InvocationHandler {
		/**
		 * 64 blocks of 16 bytes, all zero at first; block b belongs to sector b / 4.
		 */
		final byte[][] mBlocks = new byte[64][16];
		/**
		 * The one key that every sector accepts; any other key opens nothing.
		 */
		byte[] mKey = MifareClassic.KEY_DEFAULT;
		/**
		 * Sector opened by the last key check, or -1 when no sector is open.
		 */
		private int mSector = -1;

		Tag tag() {
			Bundle nfcA = new Bundle();
			nfcA.putShort("sak", (short) 0x08);
			nfcA.putByteArray("atqa", new byte[] { 4, 0 });
			// Every call on the tag's service goes to invoke() below.
			INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] { INfcTag.class }, this);
			Tag tag = new Tag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC },
					new Bundle[] { nfcA, new Bundle() }, 1, 1, service);
			// Robolectric's connect() only flags the technology object, so the tag is marked here
			tag.setConnectedTechnology(TagTechnology.MIFARE_CLASSIC);
			return tag;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			if (method.getName().equals("isTagUpToDate"))
				return true;
			if (method.getName().equals("transceive"))
				return transceive((byte[]) args[1]);
			// A proxy that returns null for an int method throws on unboxing, so int methods
			// answer 0.
			return method.getReturnType() == int.class ? 0 : null;
		}

		private TransceiveResult transceive(byte[] cmd) {
			// The mask reads the block byte as unsigned.
			int block = cmd[1] & 0xFF;
			byte[] answer = null;
			if (cmd[0] == 0x60) {
				// A key check carries the key in bytes 6 to 11; the right key on block 9 opens
				// sector 2, while a wrong key closes any open sector and fails.
				mSector = Arrays.equals(Arrays.copyOfRange(cmd, 6, 12), mKey) ? block / 4 : -1;
				answer = mSector < 0 ? null : new byte[0];
			} else if (block / 4 == mSector && cmd[0] == 0x30) {
				// Reads and writes succeed only inside the open sector, and a read returns a copy
				// so the caller cannot change the stored block.
				answer = mBlocks[block].clone();
			} else if (block / 4 == mSector && cmd[0] == (byte) 0xA0) {
				// A write stores the 16 bytes that follow the command byte and the block byte.
				mBlocks[block] = Arrays.copyOfRange(cmd, 2, 18);
				answer = new byte[0];
			}
			// Any other command, or a block outside the open sector, gets a failure answer.
			return new TransceiveResult(answer == null ? TransceiveResult.RESULT_FAILURE : TransceiveResult.RESULT_SUCCESS, answer);
		}
	}
}
