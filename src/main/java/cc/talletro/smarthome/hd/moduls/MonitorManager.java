/*
 * Static helpers for camera monitor records kept in the application's database helper. Each
 * insert, update or delete reports success, and only a successful one posts a CameraEvent on the
 * default EventBus. Viewing a camera writes nothing and only posts a CameraViewEvent.
 * deleteMonitorInfo asks for confirmation in a dialog before it calls deleteMonitor. The
 * application reference is captured once when the class loads and is reused by every call.
 */
package cc.talletro.smarthome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.camera.CameraInfo;
import cc.talletro.smarthome.hd.event.CameraEvent;
import cc.talletro.smarthome.hd.event.CameraViewEvent;

import com.yuantuo.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

public class MonitorManager {

	private static final MainApplication mApplication;

	static {
		mApplication = MainApplication.getApplication();
	}

	public static void deleteMonitorInfo(Context context, final CameraInfo info) {
		new CustomDialog.Builder(context).setTitle(R.string.hint_del)
				.setMessage(R.string.hint_sure_del)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (info != null) {
							// String concatenation converts the camera ID to the String form
							// deleteMonitor takes. A null info sends nothing.
							deleteMonitor(info.getGwId(), info.getCamId() + "");
						}
					}
				}).setNegativeButton(android.R.string.cancel, null)
				.setAutoDismiss(true).create(true, false).show();
	}

	/**
	 * The new key is the current maximum plus one; for example, a maximum of 4 gives 5.
	 */
	public static int addMonitorKeyId() {
		return mApplication.mDataBaseHelper.selectMaxIDFromMonitor() + 1;
	}

	public static boolean insertOrUpdateMonitor(
			final String id, 
			final String gwId,
			final String camName,
			final int type,
			final String uid,
			final String host,
			final int port,
			final String userName,
			final String passWord,
			final String linkageDevice,
			final boolean nullInsert
			) {
		boolean insert = mApplication.mDataBaseHelper.insertOrUpdateMonitor(id,
				gwId, camName, type, uid, host, port, userName, passWord,linkageDevice,nullInsert);
		// The event is posted only when the database helper returned true, so a failed write sends
		// nothing.
		whetherSendEventBusMessage(insert);
		return insert;
	}
	
	public static boolean deleteMonitor(String gwID, String camId) {
		boolean delete = mApplication.mDataBaseHelper
				.deleteFromMonitor(gwID, camId);
		whetherSendEventBusMessage(delete);
		return delete;
	}

	public static void viewMonitor(CameraInfo info) {
		EventBus.getDefault().post(new CameraViewEvent(info));
	}
	
	/**
	 * Shared by insertOrUpdateMonitor and deleteMonitor. A false argument posts nothing.
	 */
	public static void whetherSendEventBusMessage(boolean sendEventBusMessage){
		if (sendEventBusMessage) {
			EventBus.getDefault().post(new CameraEvent());
		}
	}

	/**
	 * All members are static, and the private constructor blocks instantiation.
	 */
	private MonitorManager() {
	}
}
