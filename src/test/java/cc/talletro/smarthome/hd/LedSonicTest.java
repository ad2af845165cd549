/*
 * Tests the sound-driven light level on the Hall light's screen. A shadowed MediaRecorder hands
 * out amplitudes the test queues, and the levels the app then commands come back as DeviceEvents
 * on the EventBus, which onEvent collects in mLevels. The shadow's static state is shared by the
 * test thread and the app's sampling thread, so setUp clears it before each test. The second test
 * checks that a failing or early-closed recorder crashes no thread and is released.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.event.DeviceEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LedSonicTest.ShadowMicrophone.class)
public class LedSonicTest {
	/**
	 * the microphone: each sample waits, while recording, for the amplitude the test gives it; as on
	 * Android, a read once stopped throws, and so does a stop before any sound
	 */
	@Implements(MediaRecorder.class)
	public static class ShadowMicrophone extends ShadowMediaRecorder {
		/**
		 * Filled by the test and drained by getMaxAmplitude, one value for each read.
		 */
		static final BlockingQueue<Integer> AMPLITUDES = new LinkedBlockingQueue<Integer>();
		/**
		 * Counts every call to getMaxAmplitude, including calls that then throw.
		 */
		static volatile int sReads;
		/**
		 * The recorder prepared last, so a test can check its state after it is closed.
		 */
		static volatile ShadowMicrophone sLast;
		/**
		 * Set only once a read has returned a value; stop throws until then.
		 */
		private volatile boolean mSampled;

		@Implementation
		protected int getMaxAmplitude() {
			sReads++;
			Integer a = null;
			while (a == null && getState() == STATE_RECORDING) {
				try {
					// Polling in 20 ms steps lets a stop from another thread end the wait within
					// about one step.
					a = AMPLITUDES.poll(20, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					// a read on the device does not end on an interrupt
				}
			}
			// A value taken just as recording stops is dropped, and the read throws.
			if (getState() != STATE_RECORDING)
				throw new IllegalStateException();
			mSampled = true;
			return a;
		}

		@Implementation
		protected void prepare() {
			super.prepare();
			// Recorded after super.prepare, so sLast is only a recorder whose prepare succeeded.
			sLast = this;
		}

		@Implementation
		protected void stop() {
			if (!mSampled)
				throw new RuntimeException("stop failed");
			super.stop();
		}
	}

	/**
	 * onEvent adds on whichever thread posts the event while the test thread reads, hence a
	 * copy-on-write list.
	 */
	private final List<String> mLevels = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() {
		AppHarness.newProcess();
		ShadowMicrophone.AMPLITUDES.clear();
		ShadowMicrophone.sReads = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** the light's data as the gateway answers each command */
	public void onEvent(DeviceEvent event) {
		String data = event.deviceInfo.getDevEPInfo().getEpData();
		if ("0001A1".equals(event.deviceInfo.getDevID()) && !"2003".equals(data))
			mLevels.add(data);
	}

	/** the Hall light's screen, opened from its row in the Devices tab */
	private static Activity lightScreen() {
		MainHomeActivity home = AppHarness.signedInHome();
		home.findViewById(R.id.modul_device).performClick();
		AppHarness.settle();
		FragmentActivity devices = (FragmentActivity) home.getLocalActivityManager().getCurrentActivity();
		ExpandableListView list = (ExpandableListView) ((TalletroListFragment) devices.getSupportFragmentManager()
				.findFragmentById(android.R.id.content)).getListView();
		// All groups are expanded so that child rows, such as Hall light, can be laid out and
		// found.
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
			list.expandGroup(i);
		View row = IRControlTest.rowWithText(list, "Hall light");
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity details = AppHarness.follow(home);
		AppHarness.settle();
		return details;
	}

	@Test
	public void theMicrophoneDrivesTheLightLevelFromItsDevicesScreen() {
		Activity details = lightScreen();
		// Registered once the screen is open, so events from signing in are not collected.
		EventBus.getDefault().register(this);

		// The first click starts sampling; each amplitude queued next yields one level.
		details.findViewById(R.id.dev_state_imageview_1).performClick();
		ShadowMicrophone.AMPLITUDES.add(1000);
		AppHarness.waitFor("the first level", () -> mLevels.size() == 1);
		ShadowMicrophone.AMPLITUDES.add(1250);
		AppHarness.waitFor("the second level", () -> mLevels.size() == 2);
		ShadowMicrophone.AMPLITUDES.add(1000);
		AppHarness.waitFor("the third level", () -> mLevels.size() == 3);
		details.findViewById(R.id.dev_state_imageview_1).performClick();
		AppHarness.settle();
		// Amplitude 1000 gives 2250 the first time and 2200 the third time, so a level depends on
		// more than the current sample.
		assertEquals(Arrays.asList("2250", "2210", "2200"), mLevels);
	}

	@Test
	public void aMicrophoneThatFailsOrIsClosedEarlyCrashesNothingAndIsReleased() {
		Throwable[] crash = new Throwable[1];
		// Records an uncaught exception from any thread, including the sampling thread.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		View sound = lightScreen().findViewById(R.id.dev_state_imageview_1);
		// no storage: nothing is recorded, nothing sampled
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		sound.performClick();
		AppHarness.settle();
		sound.performClick();
		// With storage unmounted, two clicks start and close nothing that reads the microphone.
		assertEquals(0, ShadowMicrophone.sReads);
		// closed before any sound: the failed stop still releases the recorder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sound.performClick();
		// Closed before any sample: stop throws because mSampled is false, yet the recorder must
		// still end up released.
		sound.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowMicrophone.sLast.getState());
		// closed while a sample is read
		sound.performClick();
		AppHarness.waitFor("a read", () -> ShadowMicrophone.sReads == 1);
		// Closing while the read waits makes that read throw on the sampling thread; the app must
		// catch it.
		sound.performClick();
		AppHarness.settle();
		// The handler is reset before the assertion, so it does not carry over to other tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);
	}
}
