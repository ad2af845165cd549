/*
 * Shows NFC sector entries as device control views and drops any entry whose device is not in the
 * device cache for the current gateway. Callers toggle an edit-mode flag, and each bind copies it
 * into the view. toggleEditMode does not redraw, so rows already on screen keep their mode until
 * they are rebound.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.utils.LogUtil;
import cc.talletro.smarthome.hd.view.DeviceTypeControlView;

import java.util.Iterator;
import java.util.List;

public class NFCConfigureAdapter extends WLBaseAdapter<MifareSectorInfo> {
	private final DeviceCache mDeviceCache;
	/**
	 * Starts false, so rows are bound in normal mode until toggleEditMode is called.
	 */
	private boolean isEditMode = false;
	
	public NFCConfigureAdapter(Context context, List<MifareSectorInfo> data) {
		super(context, data);
		mDeviceCache = DeviceCache.getInstance(context);
	}
	
	public void toggleEditMode(){
		isEditMode = !isEditMode;
	}
	
	public boolean getEditMode(){
		return isEditMode;
	}

	@Override
	public void swapData(List<MifareSectorInfo> newData) {
		// Entries are removed from the passed list itself through the iterator before
		// super.swapData, so the caller's list changes too and must support removal.
		if (newData != null && !newData.isEmpty()) {
			Iterator<MifareSectorInfo> iterator = newData.iterator();
			// Every entry is checked against the same gateway, the one on the current account.
			GatewayInfo gatewayInfo = AccountManager.getAccountManger().mCurrentInfo;
			while (iterator.hasNext()) {
				MifareSectorInfo sectorInfo = iterator.next();
				String gwID = gatewayInfo.getGwID();
				String devID = sectorInfo.getID();
				// The device is looked up by that gateway id and the sector's id; a null result
				// means it is not cached.
				TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
				if (device == null) {
					iterator.remove();
		    		LogUtil.logWarn("NFCConfigureAdapter:: remove not in cache device___"+devID);
				}
			}
		}
		super.swapData(newData);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_device_type_control_view, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, MifareSectorInfo item) {
		DeviceTypeControlView deviceTypeControlView = (DeviceTypeControlView) view.findViewById(R.id.device_control_view);
		// Edit mode is set before the sector is attached, so the view knows its mode when it takes
		// the object.
		deviceTypeControlView.setEditMode(getEditMode());
		deviceTypeControlView.attchObject(item);
	}

}
