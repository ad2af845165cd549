/*
 * Drives the Monitor tab of a signed-in home: each test opens one kind of camera from the tab's
 * list, works the grid of that kind's cameras and its edit dialog, and checks the result either in
 * the T_MONITOR rows of the test gateway or in the viewer activity that gets started. setUp starts
 * a new process, signs in and switches to the Monitor tab, so openKind finds MonitorFragment in
 * the tab's current activity. The private helpers follow one pattern: act on a view, let
 * AppHarness settle or wait, then read back views, started intents or database rows.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import cc.talletro.smarthome.hd.fragment.MonitorFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.activity.monitor.MonitorViewActivity;
import cc.talletro.smarthome.hd.activity.monitor.MonitorWLActivity;
import cc.talletro.smarthome.hd.camera.CameraInfo;
import cc.talletro.smarthome.hd.moduls.MonitorManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.library.integration.ScanActivity;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talletro.siplibrary.api.SipController;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
	/**
	 * Tag of the camera edit dialog fragment; form() waits for it to appear, and the first test
	 * waits for it to vanish to know that a form has closed.
	 */
	private static final String EDIT_TAG = "AbstractMonitorEditFragment";
	private MainHomeActivity mHome;

	@Before
	public void setUp() {
		AppHarness.newProcess();
		mHome = AppHarness.signedInHome();
		mHome.findViewById(R.id.modul_monitor).performClick();
		AppHarness.settle();
	}

	@Test
	public void anIpCameraIsAddedEditedAndDeleted() {
		FragmentActivity details = openKind(0);
		GridView grid = grid(details);
		assertEquals(1, grid.getCount());
		click(grid, 0, R.id.imageView_monitor);
		View form = form(details);
		assertEquals("127.0.0.1", text(form, R.id.monitorHostEditText));
		type(form, R.id.monitorNameEditText, "");
		press(form, android.R.string.ok);
		// An empty name keeps the dialog open and sets an error on the name field instead of
		// saving.
		assertEquals(details.getString(R.string.hint_not_null),
				((TextView) form.findViewById(R.id.monitorNameEditText)).getError().toString());
		type(form, R.id.monitorNameEditText, "Front door");
		type(form, R.id.monitorHostEditText, "192.168.1.100");
		type(form, R.id.monitorPortEditText, "81");
		type(form, R.id.monitorUserEditText, "admin");
		type(form, R.id.monitorPwdEditText, "admin");
		press(form, android.R.string.ok);
		AppHarness.waitFor("the camera listed", () -> grid.getCount() == 2);
		assertEquals("Front door", name(grid, 0));
		// row() joins the columns with '|' in SQLite, so host, port, user, bound device and type
		// read back as one string; this kind stores type 1 and bound device -1.
		assertEquals("192.168.1.100|81|admin|-1|1", row("T_MONITOR_HOST||'|'||T_MONITOR_PORT||'|'||T_MONITOR_USERNAME"
				+ "||'|'||T_MONITOR_BIND_DEV||'|'||T_MONITOR_TYPE"));

		// form() returns as soon as any fragment with EDIT_TAG exists, so without this wait it
		// could hand back the dialog that is still closing instead of the edit form.
		AppHarness.waitFor("the form closed", () -> details.getSupportFragmentManager().findFragmentByTag(EDIT_TAG) == null);
		click(grid, 0, R.id.imageView_operation_edit);
		form = form(details);
		assertEquals("192.168.1.100", text(form, R.id.monitorHostEditText));
		type(form, R.id.monitorNameEditText, "Porch");
		press(form, android.R.string.ok);
		AppHarness.waitFor("the new name", () -> "Porch".equals(name(grid, 0)));
		assertEquals(2, grid.getCount());

		click(grid, 0, R.id.imageView_operation_del);
		// Deleting asks first, and the OK button is searched for in the latest dialog's window.
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.string.ok);
		AppHarness.waitFor("the camera gone", () -> grid.getCount() == 1);
		// With the gateway's only row gone, row() finds no first row and returns null.
		assertNull(row("T_MONITOR_NAME"));

		// the form closed while its device list still loads (the load waits for the device cache)
		Throwable[] crash = { null };
		// Throwables from background threads reach this handler; the one-element array lets the
		// lambda store one, and it is checked only after the work has had time to finish.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		// While this thread holds the DeviceCache class lock, the form's device load cannot
		// finish, so the form is cancelled before its load completes.
		synchronized (DeviceCache.class) {
			click(grid, 0, R.id.imageView_monitor);
			press(form(details), android.R.string.cancel);
		}
		AppHarness.settle();
		// Reset so that no later test keeps recording into this array.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);
	}

	@Test
	public void theLanSearchFillsTheUidOfACloudCamera() {
		// Position 2 of the Monitor list is a cloud camera kind; its saved row has type 11 and
		// keeps the UID that the search filled in.
		FragmentActivity details = openKind(2);
		click(grid(details), 0, R.id.imageView_monitor);
		View form = form(details);
		form.findViewById(R.id.searchImageView).performClick();
		AppHarness.waitFor("the UID", () -> "TTKS000001AAAAAA".equals(text(form, R.id.monitorUIDEditText)));
		type(form, R.id.monitorNameEditText, "Living room");
		type(form, R.id.monitorPwdEditText, "888888");
		press(form, android.R.string.ok);
		AppHarness.waitFor("the camera listed", () -> grid(details).getCount() == 2);
		assertEquals("TTKS000001AAAAAA|11", row("T_MONITOR_UID||'|'||T_MONITOR_TYPE"));
	}

	/** the scanner's frame is a picture: one with no code leaves the UID, a QR code fills it */
	@Test
	public void theScanFillsTheUidOfACloudCameraFromAQrPicture() throws Exception {
		FragmentActivity details = openKind(2);
		click(grid(details), 0, R.id.imageView_monitor);
		View form = form(details);
		File picture = File.createTempFile("scan", ".png");
		// The same temporary file is rewritten on each pass, and its path is set as a system
		// property before any scan runs.
		System.setProperty("standin.scan.picture", picture.getPath());
		// Two passes: first a blank 200 by 200 matrix with every bit clear, then the QR encoding
		// of the UID.
		for (BitMatrix code : new BitMatrix[] { new BitMatrix(200),
				new QRCodeWriter().encode("TTKS000001AAAAAA", BarcodeFormat.QR_CODE, 200, 200) }) {
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			// Pixel i maps to x = i % 200 and y = i / 200, so i = 401 is (1, 2); a set bit is
			// painted black (0) and a clear bit white (0xffffff).
			for (int i = 0; i < 200 * 200; i++)
				image.setRGB(i % 200, i / 200, code.get(i % 200, i / 200) ? 0 : 0xffffff);
			ImageIO.write(image, "png", picture);
			// Checked on both passes; on the second pass it proves that the blank picture left the
			// UID empty.
			assertEquals("", text(form, R.id.monitorUIDEditText));
			form.findViewById(R.id.cameraImageView).performClick();
			Intent scan = resolved(details, ScanActivity.class);
			// The scanner is only created, from a copy of the intent, and by then it must already
			// have finished with a result, which is handed back to the details activity as the
			// answer to the scan intent.
			Activity scanner = Robolectric.buildActivity(ScanActivity.class, new Intent(scan)).create().get();
			assertTrue(scanner.isFinishing());
			shadowOf(details).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		}
		assertEquals("TTKS000001AAAAAA", text(form, R.id.monitorUIDEditText));
		type(form, R.id.monitorNameEditText, "Living room");
		type(form, R.id.monitorPwdEditText, "888888");
		press(form, android.R.string.ok);
		AppHarness.waitFor("the camera listed", () -> grid(details).getCount() == 2);
		assertEquals("TTKS000001AAAAAA|11", row("T_MONITOR_UID||'|'||T_MONITOR_TYPE"));
	}

	/** cloud 2 answers its search through the bridge service, after the search ends */
	@Test
	public void theLanSearchOfCloudTwoFillsTheUidThroughTheBridge() {
		FragmentActivity details = openKind(3);
		click(grid(details), 0, R.id.imageView_monitor);
		View form = form(details);
		AppHarness.settle();
		form.findViewById(R.id.searchImageView).performClick();
		// its results are shown 200 ms after the search ends
		AppHarness.waitFor("the UID", () -> {
			// Each poll moves the main looper 50 ms forward, so the 200 ms delay has passed after
			// four polls.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return "VSTC000002BBBBBB".equals(text(form, R.id.monitorUIDEditText));
		});
	}

	@Test
	public void openingACameraOfEachKindStartsItsViewer() {
		// Columns are type, UID, host, port, user name and password; row k is expected at the top
		// of kind k's grid, so kind 2 shows "cam 11".
		String[][] cams = { { "1", "", "192.168.1.100", "81", "admin", "admin" },
				{ "4", "", "192.168.1.101", "8000", "admin", "1234" },
				{ "11", "TTKS000001AAAAAA", "", "-1", "admin", "888888" },
				{ "12", "VSTC000002BBBBBB", "", "-1", "admin", "garden" },
				{ "13", "VSTC000002BBBBBB", "", "-1", "admin", "garden" } };
		// Each camera gets a fresh key id, the test gateway, the name "cam " plus its type, and
		// bound device "-1".
		for (String[] c : cams)
			MonitorManager.insertOrUpdateMonitor(String.valueOf(MonitorManager.addMonitorKeyId()), AppHarness.GW_ID,
					"cam " + c[0], Integer.parseInt(c[0]), c[1], c[2], Integer.parseInt(c[3]), c[4], c[5], "-1", true);
		for (int kind = 0; kind < cams.length; kind++) {
			FragmentActivity details = openKind(kind);
			click(grid(details), 0, R.id.imageView_monitor);
			// viewer() checks that tapping the tile started MonitorViewActivity, then starts that
			// activity from the same intent.
			Activity viewer = viewer(details, MonitorViewActivity.class);
			AppHarness.settle();
			assertEquals(viewer.getString(R.string.monitor_state_connected, "cam " + cams[kind][0]),
					text(viewer.getWindow().getDecorView(), R.id.monitor_state));
			assertNotNull(((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.monitor_picture)).getDrawable()).getBitmap());
			viewer.finish();
			details.finish();
		}

		CameraInfo wl = new CameraInfo();
		// Type 21 opens in MonitorWLActivity instead of MonitorViewActivity, as resolving the
		// intent that viewMonitor started from the home confirms.
		wl.camType = 21;
		wl.uid = "wl0001";
		wl.password = "hallcam";
		MonitorManager.viewMonitor(wl);
		ActivityController<MonitorWLActivity> controller = Robolectric.buildActivity(MonitorWLActivity.class,
				resolved(mHome, MonitorWLActivity.class)).setup();
		// The call's picture counts as shown once the last child of the main frame has a bitmap
		// background.
		AppHarness.waitFor("the call's picture", () -> {
			ViewGroup frame = (ViewGroup) controller.get().findViewById(R.id.mainframe);
			return frame.getChildAt(frame.getChildCount() - 1).getBackground() instanceof BitmapDrawable;
		});
		controller.pause().stop().destroy();
		// After teardown, no receiver for ACTION_CALL_CHANGED may be left registered on the
		// application.
		assertTrue(shadowOf(AppHarness.app()).getReceiversForIntent(new Intent(SipController.ACTION_CALL_CHANGED)).isEmpty());
	}

	@Test
	public void aDvrSavedWithEightChannelsIsListedUnderDvr() {
		FragmentActivity details = openKind(1);
		click(grid(details), 0, R.id.imageView_monitor);
		View form = form(details);
		// The 8-channel DVR option makes the saved type 8, as the row check below shows.
		form.findViewById(R.id.camera_type_dvr_8).performClick();
		type(form, R.id.monitorPortEditText, "8000");
		type(form, R.id.monitorUserEditText, "admin");
		type(form, R.id.monitorPwdEditText, "1234");
		press(form, android.R.string.ok);
		AppHarness.waitFor("the DVR listed", () -> grid(details).getCount() == 2);
		assertEquals("8", row("T_MONITOR_TYPE"));
	}

	@Test
	public void theViewerTellsWhyACameraCannotBeShown() {
		// Three cameras that cannot be shown, each opened straight through
		// MonitorManager.viewMonitor from the home: an unknown type-21 UID answers with a toast,
		// while the IP camera with a wrong password and the unknown cloud UID report their reason
		// in the viewer's state line.
		CameraInfo wl = new CameraInfo();
		wl.camType = 21;
		wl.uid = "NOSUCHUID";
		MonitorManager.viewMonitor(wl);
		viewer(mHome, MonitorWLActivity.class);
		assertEquals(mHome.getString(R.string.monitor_state_no_camera), ShadowToast.getTextOfLatestToast());

		CameraInfo ip = new CameraInfo();
		ip.camType = 1;
		ip.host = "192.168.1.100";
		ip.port = 81;
		ip.username = "admin";
		ip.password = "wrong";
		MonitorManager.viewMonitor(ip);
		Activity viewer = viewer(mHome, MonitorViewActivity.class);
		assertEquals(viewer.getString(R.string.monitor_state_refused), text(viewer.getWindow().getDecorView(), R.id.monitor_state));

		CameraInfo cloud = new CameraInfo();
		cloud.camType = 11;
		cloud.uid = "NOSUCHUID";
		cloud.password = "888888";
		MonitorManager.viewMonitor(cloud);
		viewer = viewer(mHome, MonitorViewActivity.class);
		assertEquals(viewer.getString(R.string.monitor_state_no_camera), text(viewer.getWindow().getDecorView(), R.id.monitor_state));
		// A cloud camera that was never reached leaves the picture view without a drawable.
		assertNull(((ImageView) viewer.findViewById(R.id.monitor_picture)).getDrawable());
	}

	/** the details of the Monitor tab's entry at this position (phone screens: its own activity) */
	private FragmentActivity openKind(int pos) {
		// With the Monitor tab chosen, the home's local activity manager holds the tab's activity,
		// whose content fragment is the MonitorFragment.
		FragmentActivity monitor = (FragmentActivity) mHome.getLocalActivityManager().getCurrentActivity();
		ListView list = ((MonitorFragment) monitor.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		// The row view is built by the adapter and passed to performItemClick, so the list's item
		// listener gets that position.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		FragmentActivity details = (FragmentActivity) AppHarness.follow(mHome);
		// The grid fills after the activity opens, so callers get the activity only once the grid
		// has at least one entry.
		AppHarness.waitFor("the cameras", () -> grid(details).getCount() > 0);
		return details;
	}

	/** the activity that the intent the activity started resolves to, started */
	private static <T extends Activity> T viewer(Activity from, Class<T> expected) {
		return AppHarness.start(expected, resolved(from, expected));
	}

	private static Intent resolved(Activity from, Class<? extends Activity> expected) {
		// Only the first started intent is checked and returned.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
		// Fails the test if the intent resolves to any other activity.
		assertEquals(expected.getName(), info.activityInfo.name);
		// the activities behind, still resumed here, asked for the same viewer
		while (shadowOf(from).getNextStartedActivity() != null)
			;
		return intent;
	}

	private static GridView grid(Activity details) {
		return (GridView) details.findViewById(R.id.gridViewShowMonitorInfo);
	}

	private static void click(GridView grid, int pos, int id) {
		// getView with no view to reuse builds a new tile that is not a child of the grid, and the
		// click runs the listener the adapter set on it.
		grid.getAdapter().getView(pos, null, grid).findViewById(id).performClick();
		AppHarness.settle();
	}

	private static String name(GridView grid, int pos) {
		// Reads the name from a freshly built tile, so it follows the adapter's current data
		// rather than views laid out earlier.
		return text(grid.getAdapter().getView(pos, null, grid), R.id.textView_monitorName);
	}

	private static View form(FragmentActivity details) {
		AppHarness.waitFor("the form", () -> details.getSupportFragmentManager().findFragmentByTag(EDIT_TAG) != null);
		Dialog dialog = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag(EDIT_TAG)).getDialog();
		assertTrue(dialog.isShowing());
		// This decor view is the root that text(), type() and press() search.
		return dialog.getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static void press(View root, int textId) {
		Button button = button(root, root.getContext().getString(textId));
		// A missing button fails here with an assertion instead of a NullPointerException.
		assertNotNull(button);
		button.performClick();
		AppHarness.settle();
	}

	/**
	 * Depth-first search in child order for the first Button whose text equals the label; returns
	 * null if none matches.
	 */
	private static Button button(View v, String label) {
		if (v instanceof Button && label.contentEquals(((Button) v).getText()))
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), label);
			if (b != null)
				return b;
		}
		return null;
	}

	private static String row(String column) {
		// The column text is pasted into the SQL as given, so callers can pass expressions; only
		// the gateway id is bound as a parameter.
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase()
				.rawQuery("SELECT " + column + " FROM T_MONITOR WHERE T_MONITOR_GW_ID=?", new String[] { AppHarness.GW_ID });
		try {
			// Only the gateway's first row is read, and no row at all gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// Closed on every outcome, including a failing getString.
			c.close();
		}
	}
}
