/*
 * Connects to one camera through one of three SDKs chosen by mCamInfo.camType, then polls it for
 * bitmaps on the main thread's Handler and shows each one in an ImageView. initSDK runs once after
 * the views exist, and its success flag gates playback; the frame loop starts in onResume and is
 * removed in onPause, and onDestroy disconnects through the SDK that connected. Later calls find
 * the SDK again from mTutkCamera being non-null or from the type being 12 or 13, so nextFrame and
 * uninitSDK must keep those tests in step with initSDK's switch.
 */
package cc.talletro.smarthome.hd.activity.monitor;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.smarthome.hd.R;

import com.tutk.IOTC.Camera;
import com.yuantuo.customview.ui.CustomToast;
import com.yuantuo.netsdk.TKCamHelper;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * Viewer of IP cameras, DVRs and cloud cameras 1 to 3: it connects through the SDK of the camera's
 * kind and shows its picture, a new frame every half second, with the connection state below.
 */
public class MonitorViewActivity extends AbstractMonitorViewActivity {
	private static final long FRAME_INTERVAL_MS = 500;
	/** errors of a connection */
	private static final int ERR_NO_CAMERA = -1, ERR_REFUSED = -2;

	/**
	 * Built on the main thread along with the activity, so posted frames run there and may touch
	 * views.
	 */
	private final Handler mHandler = new Handler();
	private ImageView mPictureView;
	private TextView mStateView;
	private Camera mTutkCamera;
	/**
	 * Handle from TKCamHelper.login; it stays NO_CAMERA for types 11, 12 and 13.
	 */
	private int mIpHandle = TKCamHelper.NO_CAMERA;
	/**
	 * True only when initSDK ended with result 0; playback starts only then.
	 */
	private boolean mConnected;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_monitor_view);
		mPictureView = (ImageView) findViewById(R.id.monitor_picture);
		mStateView = (TextView) findViewById(R.id.monitor_state);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mCamInfo.camName);
	}

	@Override
	protected void initSDK() {
		int result;
		// Every branch reduces its SDK's answer to a single result, 0 for success and anything
		// else for failure.
		switch (mCamInfo.camType) {
			case 11:
				mTutkCamera = new Camera();
				// start is tried only after connect succeeds: a failed connect counts as no
				// camera, a failed start as refused.
				if (!mTutkCamera.connect(mCamInfo.uid)) {
					result = ERR_NO_CAMERA;
				} else {
					result = mTutkCamera.start(mCamInfo.password) ? 0 : ERR_REFUSED;
				}
				break;
			case 12:
			case 13:
				NativeCaller.Init();
				// StartPPPP's return value is used as it is: only 0 counts as connected, and any
				// other value goes to showErrToast.
				result = NativeCaller.StartPPPP(mCamInfo.uid, mCamInfo.username, mCamInfo.password);
				break;
			default:
				mIpHandle = TKCamHelper.login(mCamInfo.host, mCamInfo.port, mCamInfo.username, mCamInfo.password);
				// Example: a handle of 3 gives 0, TKCamHelper.REFUSED gives ERR_REFUSED, and any
				// other negative handle gives ERR_NO_CAMERA.
				result = mIpHandle >= 0 ? 0 : mIpHandle == TKCamHelper.REFUSED ? ERR_REFUSED : ERR_NO_CAMERA;
				break;
		}
		mConnected = result == 0;
		if (mConnected) {
			mStateView.setText(getString(R.string.monitor_state_connected, mCamInfo.camName));
		} else {
			// mConnected stays false, so onResume shows no frames and the state line keeps the
			// error text.
			showErrToast(result);
		}
	}

	@Override
	protected void showErrToast(int errCode) {
		// Any code other than ERR_REFUSED, including ERR_NO_CAMERA or a nonzero StartPPPP result,
		// shows the no-camera text.
		String text = getString(errCode == ERR_REFUSED ? R.string.monitor_state_refused : R.string.monitor_state_no_camera);
		mStateView.setText(text);
		CustomToast.showToast(this, text, Toast.LENGTH_SHORT, false);
	}

	/**
	 * A created Camera wins, then types 12 and 13, otherwise the login handle; the result may be
	 * null.
	 */
	private Bitmap nextFrame() {
		if (mTutkCamera != null) {
			return mTutkCamera.getFrame();
		}
		if (mCamInfo.camType == 12 || mCamInfo.camType == 13) {
			return NativeCaller.GetFrame(mCamInfo.uid);
		}
		return TKCamHelper.getFrame(mIpHandle);
	}

	private final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			Bitmap frame = nextFrame();
			// A null frame keeps the last picture on screen, and polling goes on.
			if (frame != null) {
				mPictureView.setImageBitmap(frame);
			}
			// Reposts itself, so one call of run starts a chain that lasts until removeCallbacks.
			mHandler.postDelayed(this, FRAME_INTERVAL_MS);
		}
	};

	@Override
	protected void startPlaySurfaceView() {
		if (mConnected) {
			// The first frame is fetched at once and the rest every FRAME_INTERVAL_MS; onPause
			// removes the pending post, so each resume starts only one chain.
			mFrameRunnable.run();
		}
	}

	@Override
	protected void stopPlaySurfaceView() {
		// Removes every pending post of the runnable; if the camera never connected, nothing was
		// posted.
		mHandler.removeCallbacks(mFrameRunnable);
	}

	@Override
	protected void uninitSDK() {
		// Picks the SDK by the same tests as nextFrame; it also runs after a failed connect, with
		// the Camera, uid or handle as initSDK left them.
		if (mTutkCamera != null) {
			mTutkCamera.disconnect();
		} else if (mCamInfo.camType == 12 || mCamInfo.camType == 13) {
			NativeCaller.StopPPPP(mCamInfo.uid);
		} else {
			TKCamHelper.logout(mIpHandle);
		}
	}

	// One layout serves both orientations, and the stand-in cameras offer no audio, pan or tilt.

	@Override
	protected void initPortCtrlUI() {
	}

	@Override
	protected void initLandCtrlUI() {
	}

	@Override
	protected void initRotationUI(Configuration newConfig) {
	}

	@Override
	protected void listenin() {
	}

	@Override
	protected void speakout() {
	}

	@Override
	protected void cruise() {
	}

	@Override
	protected void verticalRotation() {
	}

	@Override
	protected void horizontalRotation() {
	}

	@Override
	protected void snapshot() {
	}
}
