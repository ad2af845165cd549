/*
 * A stored device operation loaded from a database row. runOperation sends it to the device found
 * in DeviceCache, and runDelete removes the row keyed by gateway and operateID.
 */
package cc.talletro.smarthome.hd.entity;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.moduls.DeviceManager;

public class ShakeEntity {
	
	private final MainApplication  mApp = MainApplication.getApplication();
	
	public String gwID;
	public String operateID;
	public String operateType;
	public String ep;
	public String epType;
	public String epData;
	public String time;

	public ShakeEntity() {
	}

	/**
	 * Reads columns by position 0 to 6, so the query must select gwID, operateID, operateType, ep,
	 * epType, epData and time in that order.
	 */
	public ShakeEntity(Cursor cursor) {
		this.gwID = cursor.getString(0);
		this.operateID = cursor.getString(1);
		this.operateType = cursor.getString(2);
		this.ep = cursor.getString(3);
		this.epType = cursor.getString(4);
		this.epData = cursor.getString(5);
		this.time = cursor.getString(6);
	}
	
	/**
	 * Looks up the device by gateway and operateID. If it is not cached, nothing happens. Only ep
	 * and epType are passed on; operateType and epData are not used here.
	 */
	public  void runOperation(Context context) {
		DeviceCache deviceCache = DeviceCache.getInstance(context);
		TalletroDevice device = deviceCache.getDeviceByID(context, this.gwID, this.operateID);
		if (device != null){
			DeviceManager.controlDevice(context, device, this.ep, this.epType, null);
		}
		
	}
	
	public boolean runDelete(){
		return mApp.mDataBaseHelper.deleteFromShake(gwID, operateID);
	}

}
