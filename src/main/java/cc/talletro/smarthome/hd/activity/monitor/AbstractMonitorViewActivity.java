/*
 * Fixes the life cycle of a camera viewer and leaves each step to a subclass. The camera is read
 * from the intent, the SDK is set up once BaseActivity has built the views, playback starts in
 * onResume and stops in onPause, and the SDK is released in onDestroy. The orientation chooses
 * between the landscape and the portrait control setup, on create and on every later configuration
 * change, and the rotation UI follows each time.
 */
package cc.talletro.smarthome.hd.activity.monitor;

import android.content.res.Configuration;
import android.os.Bundle;

import cc.talletro.smarthome.hd.activity.BaseActivity;
import cc.talletro.smarthome.hd.camera.CameraInfo;

/**
 * Base of the camera viewers, which are opened by a CameraViewEvent's action with the camera under
 * "extra_camera". The SDK is set up on create and released on destroy; the picture plays while the
 * viewer is in the foreground.
 */
public abstract class AbstractMonitorViewActivity extends BaseActivity {
	/**
	 * Key of the Serializable CameraInfo extra; without it mCamInfo is null.
	 */
	public static final String EXTRA_CAMERA = "extra_camera";

	protected CameraInfo mCamInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// read first: BaseActivity's onCreate runs initContentView and initUi
		mCamInfo = (CameraInfo) getIntent().getSerializableExtra(EXTRA_CAMERA);
		// initSDK comes after super so that the views built by initContentView already exist when
		// the SDK writes to them.
		super.onCreate(savedInstanceState);
		initSDK();
		// Applied on create as well, because onConfigurationChanged is not called for the
		// configuration the activity starts in.
		applyOrientation(getResources().getConfiguration());
	}

	/**
	 * Empty here; subclasses override it to set their layout, and mCamInfo is already available to
	 * them.
	 */
	@Override
	public void initContentView() {
	}

	@Override
	public void initUi() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPlaySurfaceView();
	}

	@Override
	protected void onPause() {
		// Playback stops before the superclass pause, and the SDK is released before the
		// superclass destroy, so the subclass tears down while the activity is still in that
		// state.
		stopPlaySurfaceView();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		uninitSDK();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation(newConfig);
	}

	/**
	 * Exactly one control setup runs per call; ORIENTATION_UNDEFINED and ORIENTATION_SQUARE fall
	 * into the portrait branch. The rotation UI then gets the same configuration.
	 */
	private void applyOrientation(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandCtrlUI();
		} else {
			initPortCtrlUI();
		}
		initRotationUI(config);
	}

	/** Tells the user why the camera could not be reached. */
	protected abstract void showErrToast(int errCode);

	protected abstract void initSDK();

	protected abstract void initPortCtrlUI();

	protected abstract void initLandCtrlUI();

	protected abstract void initRotationUI(Configuration newConfig);

	protected abstract void startPlaySurfaceView();

	protected abstract void uninitSDK();

	protected abstract void stopPlaySurfaceView();

	/**
	 * None of these actions is called from this class.
	 */
	protected abstract void listenin();

	protected abstract void speakout();

	protected abstract void cruise();

	protected abstract void verticalRotation();

	protected abstract void horizontalRotation();

	protected abstract void snapshot();
}
