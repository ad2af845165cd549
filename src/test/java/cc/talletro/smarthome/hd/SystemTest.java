/*
 * Robolectric tests that drive the More and System screens of a signed-in MainHomeActivity through
 * their list rows. They cover switches that write preferences and change what happens at boot or
 * to services, cache clearing, a skin choice that restarts home with a new theme, a version check
 * against a server the test starts, and Quit. The helpers at the bottom find a row by the text its
 * view shows and tap it through performItemClick followed by settle. A dialog is found by waiting
 * until the latest one shows a given text. exitStatus turns Quit's exit call into a returned
 * status.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import cc.talletro.smarthome.hd.activity.GuideActivity;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.fragment.SystemFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.service.GoogleTtsManager;
import cc.talletro.smarthome.hd.service.LocationService;
import cc.talletro.smarthome.hd.service.MainService;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.UpdateManger;
import cc.talletro.smarthome.hd.utils.SkinUtil;
import cc.talletro.smarthome.hd.utils.VersionUtil;

import update.StandInUpdateServer;

/** More → System (on a tablet, beside the More list): the setting rows, the skin, the version check; More → Quit. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	/**
	 * Set in setUp after a fresh process and sign-in, so every test starts on the signed-in home
	 * screen.
	 */
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		AppHarness.newProcess();
		mHome = AppHarness.signedInHome();
	}

	@Test
	public void aSettingRowShowsItsStoredStateAndATapChangesItAndWhatItGoverns() throws Exception {
		// Forcing the stored value off makes the boot row's starting state known; the voice-alarm
		// row is expected to start checked.
		AppHarness.app().mPreference.putBoolean("P_KEY_START_ON_BOOT_COMPLETED", false);
		ListView list = systemList();
		// Rows are found by their title text, not a fixed index, so a change in row order does not
		// break the test.
		int boot = position(list, R.string.run_when_boot), tts = position(list, R.string.voice_alarm);
		assertFalse(checked(list, boot));
		assertTrue(checked(list, tts));

		tap(list, boot);
		assertTrue(checked(list, boot));
		assertTrue(AppHarness.app().mPreference.getBoolean("P_KEY_START_ON_BOOT_COMPLETED", false));
		// With the switch on, the boot broadcast must start GuideActivity; after the second tap
		// turns it off, the same broadcast must start nothing.
		AppHarness.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHarness.settle();
		// getNextStartedActivity removes the intent it returns, so the null check after the second
		// broadcast sees only what that broadcast started.
		Intent started = shadowOf(AppHarness.app()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
		tap(list, boot);
		AppHarness.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHarness.settle();
		assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());

		tap(list, tts);
		assertFalse(checked(list, tts));
		assertFalse(AppHarness.app().mPreference.getBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", true));
		// Turning voice alarms off must stop GoogleTtsManager at once, which shows up as the next
		// stopped-service intent.
		assertEquals(GoogleTtsManager.class.getName(), shadowOf(AppHarness.app()).getNextStoppedService().getComponent().getClassName());

		int cache = position(list, R.string.clear_local_cache);
		File cached = new File(mHome.getCacheDir(), "pictures/p.jpg");
		cached.getParentFile().mkdirs();
		// 2048 bytes in the cache dir plus 1 << 20 = 1048576 bytes on external storage give
		// 1050624 bytes. The row must show this as "1 MB", so both places count toward the size.
		Files.write(cached.toPath(), new byte[2048]);
		File spoken = new File(Environment.getExternalStorageDirectory(), "talletro/msc/a.mp3");
		spoken.getParentFile().mkdirs();
		Files.write(spoken.toPath(), new byte[1 << 20]);
		assertEquals("1 MB", ((TextView) value(list, cache)).getText().toString());
		tap(list, cache);
		// Both files must be gone: the clear covers the internal cache and the msc folder on
		// external storage.
		assertFalse(cached.exists() || spoken.exists());
		assertEquals("0 bytes", ((TextView) value(list, cache)).getText().toString());
		assertEquals("Sent 0 bytes, received 0 bytes", ((TextView) value(list, position(list, R.string.net_data_used))).getText().toString());
	}

	@Test
	public void aSkinPickedRethemesEveryOpenScreen() {
		ListView list = systemList();
		tap(list, position(list, R.string.change_skin));
		FragmentActivity picker = (FragmentActivity) AppHarness.follow(mHome);
		AppHarness.settle();
		// The picker's content fragment holds the GridView as its first child. Its count must
		// equal SkinUtil.CACHE_ITEM_MAP, one cell per skin.
		GridView grid = (GridView) ((ViewGroup) picker.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getChildAt(0);
		assertEquals(SkinUtil.CACHE_ITEM_MAP.size(), grid.getAdapter().getCount());
		// Cell 2 must map to THEME_DEFAULT_SKIN_2 in the preference and to WLTheme_Skin_2 in the
		// restarted home.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		AppHarness.settle();
		assertEquals(SkinUtil.THEME_DEFAULT_SKIN_2, AppHarness.app().mPreference.getThemeID());
		// The picker and the old home both finish; follow(mHome) then returns the new home started
		// to apply the theme.
		assertTrue(picker.isFinishing());
		assertTrue(mHome.isFinishing());
		Activity home = AppHarness.follow(mHome);
		assertTrue(home instanceof MainHomeActivity);
		assertEquals(R.style.WLTheme_Skin_2, home.getThemeResId());
	}

	@Test
	public void theVersionCheckSaysNoUpdateOrOffersTheServersNewerVersionAndSavesIt() throws Exception {
		// The server's URL is stored under P_KEY_UPDATE_SERVER before the System list is built, so
		// the version check asks this server.
		StandInUpdateServer server = new StandInUpdateServer(0).start();
		try {
			AppHarness.app().mPreference.putString(UpdateManger.P_KEY_UPDATE_SERVER, server.getUrl());
			ListView list = systemList();
			int version = position(list, R.string.system_version_info);
			tap(list, version);
			// Before hold is called, the check must end in the no-update dialog. Its OK dismisses
			// that dialog so the next dialogSaying finds the new one.
			button(dialogSaying(mHome.getString(R.string.version_no_update)), android.R.string.ok).performClick();

			byte[] apk = { 1, 2, 3, 4 };
			// One above the app's own version code makes the held version newer. "9.9" appears in
			// the dialog text and names the saved file update/9.9.apk.
			server.hold(VersionUtil.getVersionCode(mHome) + 1, "9.9", apk);
			tap(list, version);
			button(dialogSaying(mHome.getString(R.string.version_new_found, "9.9")), android.R.string.ok).performClick();
			AppHarness.settle();
			File saved = new File(mHome.getFilesDir(), "update/9.9.apk");
			AppHarness.waitFor("the download", saved::exists);
			// The downloaded file must hold exactly the four bytes the server was given.
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

			// With the server stopped, the third check must fail and show version_check_fail. The
			// finally also stops the server when an earlier assertion throws.
			server.stop();
			tap(list, version);
			dialogSaying(mHome.getString(R.string.version_check_fail));
		} finally {
			server.stop();
		}
	}

	@Test
	public void quitAfterConfirmingStopsTheServicesSavesTheNormalQuitAndEnds() {
		// The flag is set false first, so a true value later can come only from Quit.
		AppHarness.app().mPreference.saveIsNormalQuit(false);
		mHome.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		ListView more = moreList();
		tap(more, position(more, R.string.more_quit));
		String confirm = mHome.getString(R.string.more_can_not_receive_messages_after_exit);
		// Cancel must change nothing: the gateway stays connected and the normal-quit flag stays
		// false.
		button(dialogSaying(confirm), android.R.string.cancel).performClick();
		AppHarness.settle();
		assertTrue(AccountManager.getAccountManger().isConnectedGW);
		assertFalse(AppHarness.app().mPreference.isNormalQuit());
		tap(more, position(more, R.string.more_quit));
		Button ok = button(dialogSaying(confirm), android.R.string.ok);
		// This empty loop drains the stopped-service intents recorded so far. The list built after
		// OK then holds only what Quit stopped.
		while (shadowOf(AppHarness.app()).getNextStoppedService() != null)
			;
		// Status 0 shows Quit asked for a normal exit. Everything asserted below happened before
		// that exit call.
		assertEquals(0, exitStatus(ok));
		List<String> stopped = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(AppHarness.app()).getNextStoppedService()) != null)
			stopped.add(i.getComponent().getClassName());
		// The list itself is the failure message, so a missing service shows what was stopped
		// instead.
		assertTrue(stopped.toString(), stopped.contains(MainService.class.getName()) && stopped.contains(LocationService.class.getName()));
		assertTrue(AppHarness.app().mPreference.isNormalQuit());
		assertFalse(AccountManager.getAccountManger().isConnectedGW);
		assertTrue(mHome.isFinishing());
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void onATabletSystemOpensInTheMoreTabsPaneAndItsQuitRowEndsTheApp() {
		mHome.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		FragmentActivity more = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		more.findViewById(R.id.more_system_setting).performClick();
		AppHarness.settle();
		Fragment pane = more.getSupportFragmentManager().findFragmentById(R.id.modul_content_details);
		assertTrue(pane instanceof SystemFragment);
		ListView list = ((SystemFragment) pane).getListView();
		int quit = position(list, R.string.more_quit);
		// Row 0's view is passed back in as the convertView for the quit row. The quit row must
		// empty systemInfoViewLinearLayout so no value from row 0 is left behind.
		View recycled = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(quit, recycled, list);
		assertEquals(0, ((ViewGroup) recycled.findViewById(R.id.systemInfoViewLinearLayout)).getChildCount());
		tap(list, quit);
		assertEquals(0, exitStatus(button(dialogSaying(mHome.getString(R.string.more_can_not_receive_messages_after_exit)), android.R.string.ok)));
		assertFalse(AccountManager.getAccountManger().isConnectedGW);
		assertTrue(mHome.isFinishing());
	}

	/**
	 * QuitFragment ends with System.exit: a SecurityManager refuses the exit (and records its
	 * status) so that the test's JVM goes on.
	 */
	private static int exitStatus(Button ok) {
		// A one-element array lets the anonymous SecurityManager record the status; -1 remains if
		// checkExit never runs.
		int[] status = { -1 };
		SecurityManager keep = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission means the temporary manager refuses nothing but the
			// exit during the click.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing refuses the exit and unwinds out of performClick into the catch below.
				throw new SecurityException("exit " + code);
			}
		});
		try {
			ok.performClick();
			// Reached only if the click returned without trying to exit.
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			// The previous manager is restored in finally, so later tests run with it whether or
			// not the click exited.
			System.setSecurityManager(keep);
		}
		return status[0];
	}

	/** More → System: the list of setting rows */
	private ListView systemList() {
		mHome.findViewById(R.id.modul_more).performClick();
		AppHarness.settle();
		ListView moreList = moreList();
		// On this layout the System row opens a separate activity, which follow(mHome) returns.
		tap(moreList, position(moreList, R.string.preference_system_setting));
		FragmentActivity system = (FragmentActivity) AppHarness.follow(mHome);
		AppHarness.settle();
		return ((TalletroListFragment) system.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	private ListView moreList() {
		FragmentActivity more = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		return ((TalletroListFragment) more.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	/** the shown dialog with this text */
	private static Dialog dialogSaying(String text) {
		// The latest dialog is polled until it is showing and its decor view contains the text, so
		// a dialog shown earlier with other text does not match.
		AppHarness.waitFor(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	private static Button button(Dialog dialog, int text) {
		// Only touchable Buttons are searched, matched against the resolved text of the given
		// string id, such as android.R.string.ok.
		for (View v : dialog.getWindow().getDecorView().getTouchables())
			if (v instanceof Button && ((Button) v).getText().toString().equals(dialog.getContext().getString(text)))
				return (Button) v;
		throw new AssertionError("no button " + dialog.getContext().getString(text));
	}

	private int position(ListView list, int title) {
		// Each row view is built fresh with a null convertView; the first row whose texts contain
		// the title wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (AppHarness.texts(list.getAdapter().getView(i, null, list)).contains(mHome.getString(title)))
				return i;
		throw new AssertionError("no row " + mHome.getString(title));
	}

	private static void tap(ListView list, int pos) {
		// A fresh view from the adapter stands in for the row, and the id passed is 0; the settle
		// afterwards lets the tap's work finish before the caller checks.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		AppHarness.settle();
	}

	/** the value the row shows beside its title */
	private static View value(ListView list, int pos) {
		// The value is the first child of systemInfoViewLinearLayout: a CheckedTextView on switch
		// rows and a TextView on size and usage rows.
		return ((ViewGroup) list.getAdapter().getView(pos, null, list).findViewById(R.id.systemInfoViewLinearLayout)).getChildAt(0);
	}

	private static boolean checked(ListView list, int pos) {
		return ((CheckedTextView) value(list, pos)).isChecked();
	}
}
