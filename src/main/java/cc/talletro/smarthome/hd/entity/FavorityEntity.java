/*
 * A favourite shortcut, read from a database row, that points either at a device or at a scene on
 * a gateway. The Cursor constructor sets typeDevice or typeScene from the type column.
 * runOperation uses these flags to either control the cached device or switch the scene. runDelete
 * removes the row through the application's database helper, keyed by gateway, type and operateID.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.moduls.SceneManager;

public class FavorityEntity {
	
	private final MainApplication  mApp = MainApplication.getApplication();
	
	public String gwID;
	public String operateID;
	public String operateData;
	public String ep;
	public String epType;
	public String type;
	public String count;
	public String time;
	// not save in database
	public boolean typeDevice;
	public boolean typeScene;
	
	public FavorityEntity() {
	}

	/**
	 * Reads columns by position 0 to 7, so the query must select gwID, operateID, operateData, ep,
	 * epType, type, count and time in that order.
	 */
	public FavorityEntity(Cursor cursor) {
		this.gwID = cursor.getString(0);
		this.operateID = cursor.getString(1);
		this.operateData = cursor.getString(2);
		this.ep = cursor.getString(3);
		this.epType = cursor.getString(4);
		this.type = cursor.getString(5);
		this.count = cursor.getString(6);
		this.time = cursor.getString(7);
		
		// Type "0" marks a device and "1" a scene. Any other value, or the no-argument
		// constructor, leaves both flags false, and runOperation then does nothing.
		typeDevice = TextUtils.equals("0", this.type);
		typeScene = TextUtils.equals("1", this.type);
	}
	
	public  void runOperation(Context context) {
		if (typeDevice){
			DeviceCache deviceCache = DeviceCache.getInstance(context);
			TalletroDevice device = deviceCache.getDeviceByID(context, this.gwID, this.operateID);
			// A device that is not in the cache is skipped without notice.
			if (device != null){
				DeviceManager.controlDevice(context, device, this.ep, this.epType, null);
			}
		} else if (typeScene) {
			// The scene is sent with status "2" and the flag true. Only the gateway and scene ID
			// are filled in.
			final String status_run = "2";
			SceneInfo mSceneinfo = new  SceneInfo();
			mSceneinfo.setGwID(gwID);
			mSceneinfo.setSceneID(operateID);
			mSceneinfo.setStatus(status_run);
			SceneManager.switchSceneInfo(context, mSceneinfo, true);
		}
	}
	
	public boolean runDelete(){
		return mApp.mDataBaseHelper.deleteFromFavority(gwID, type, operateID);
	}

}
