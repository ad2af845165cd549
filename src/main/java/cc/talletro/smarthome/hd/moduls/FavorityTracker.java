/*
 * Adds, removes and looks up favorite entries through the application's database helper, which is
 * taken from the application singleton when the tracker is built. Device rows are written with
 * type "0" and scene rows with type "1". The delete methods pass those same codes, so the insert
 * and delete paths must keep them in step. Each insert stamps the current time in milliseconds.
 */
package cc.talletro.smarthome.hd.moduls;

import android.content.ContentValues;

import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.databases.CustomDataBaseHelper;
import cc.talletro.smarthome.hd.utils.LogUtil;

public final class FavorityTracker {

	private final MainApplication mApplication;
	private final CustomDataBaseHelper mBaseHelper;

	public FavorityTracker() {
		mApplication = MainApplication.getApplication();
		mBaseHelper = mApplication.mDataBaseHelper;
	}

	/**
	 * Passes gateway ID, device ID and endpoint to insertFavority as well as in the row values.
	 * The scene path passes null in the endpoint's place.
	 */
	public void traceFavorityDevice(String gwID, String devID, String ep,
			String epType, String epData) {
		ContentValues cv = new ContentValues();
		cv.put("T_FAV_DEV_GW_ID", gwID);
		cv.put("T_FAV_OPER_ID", devID);
		cv.put("T_FAV_DEV_EP", ep);
		cv.put("T_FAV_DEV_EP_TYPE", epType);
		cv.put("T_FAV_OPER_DATA", epData);
		// Type "0" must match the "0" that traceDeleteDevice passes, or deleting will not find
		// device rows.
		cv.put("T_FAV_TYPE", "0");
		cv.put("T_FAV_LAST_TIME", System.currentTimeMillis());
		mBaseHelper.insertFavority(gwID, devID, ep, cv);
		LogUtil.logWarn("traceFavorityDevice");
	}

	/**
	 * 场景
	 */
	@Deprecated
	public void traceFavorityScene(String gwID, String sceneID, String sceneData) {
		ContentValues cv = new ContentValues();
		cv.put("T_FAV_DEV_GW_ID", gwID);
		cv.put("T_FAV_OPER_ID", sceneID);
		cv.put("T_FAV_OPER_DATA", sceneData);
		cv.put("T_FAV_TYPE", "1");
		cv.put("T_FAV_LAST_TIME", System.currentTimeMillis());
		// Scenes store no endpoint or endpoint type, and null is passed where the device path
		// gives its endpoint.
		mBaseHelper.insertFavority(gwID, sceneID, null, cv);
		LogUtil.logWarn("traceFavorityScene");
	}

	public boolean traceDeleteDevice(String gwID, String devID) {
		boolean success = mBaseHelper.deleteFromFavority(gwID,
				"0", devID);
		LogUtil.logWarn("traceDeleteDevice");
		return success;
	}

	@Deprecated
	public boolean traceDeleteScene(String gwID, String sceneID) {
		boolean success = mBaseHelper.deleteFromFavority(gwID,
				"1", sceneID);
		LogUtil.logWarn("traceDeleteScene");
		return success;
	}

	/**
	 * Only gateway and device ID reach the lookup. No type code or endpoint is given.
	 */
	public boolean whetherAlreadyContainDevice(String gwID, String devID) {
		return mBaseHelper.findFavority(gwID, devID);
	}

}
