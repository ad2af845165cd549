/*
 * Picks the monitor intent action for a camera from its numeric camType and carries it with the
 * CameraInfo. The table is filled once in a static block and only read afterwards.
 */
package cc.talletro.smarthome.hd.event;

import android.util.SparseArray;

import cc.talletro.smarthome.hd.camera.CameraInfo;

public class CameraViewEvent {
    private static final String ACTION_CLOUD_1 = "android.intent.action.monitor.CLOUD_1";
    private static final String ACTION_CLOUD_2 = "android.intent.action.monitor.CLOUD_2";
    private static final String ACTION_CLOUD_3 = "android.intent.action.monitor.CLOUD_3";
    private static final String ACTION_DVR = "android.intent.action.monitor.DVR";
    private static final String ACTION_IP = "android.intent.action.monitor.IP";
    private static final String ACTION_WLCLOUD_01 = "android.intent.action.monitor.WLCLOUD01";
    private static final String TAG = CameraViewEvent.class.getSimpleName();
    public final String action;
    public final CameraInfo cameraInfo;
    // Maps camera type to the monitor intent action
    private static SparseArray<String> mCameraTypeArray;

    static {
        // Types 4 and 8 share ACTION_DVR. Unlisted types are not stored, which lets the
        // constructor fall back to a default.
        mCameraTypeArray = new SparseArray<>();
        mCameraTypeArray.put(1, ACTION_IP);
        mCameraTypeArray.put(4, ACTION_DVR);
        mCameraTypeArray.put(8, ACTION_DVR);
        mCameraTypeArray.put(11, ACTION_CLOUD_1);
        mCameraTypeArray.put(12, ACTION_CLOUD_2);
        mCameraTypeArray.put(13, ACTION_CLOUD_3);
        mCameraTypeArray.put(21, ACTION_WLCLOUD_01);
    }

    public CameraViewEvent(CameraInfo cameraInfo) {
        // Unknown camera types fall back to ACTION_IP. For example, camType 21 gives WLCLOUD01 and
        // camType 2 gives the IP action. A null cameraInfo would throw here.
        this.action = mCameraTypeArray.get(cameraInfo.camType, ACTION_IP);
        this.cameraInfo = cameraInfo;
    }

    @Override
    public String toString() {
        return TAG + ":{action:{" + this.action + "}, CameraInfo:{" + this.cameraInfo + "}}";
    }
}
