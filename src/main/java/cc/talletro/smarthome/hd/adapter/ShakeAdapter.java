/*
 * Shows shake entries as device control views and drops any entry whose target device is not in
 * the device cache. Each entry carries its own gateway id, so entries from different gateways are
 * checked separately. The edit-mode flag is copied into each view on bind, and toggling it does
 * not redraw by itself.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.ShakeEntity;
import cc.talletro.smarthome.hd.utils.LogUtil;
import cc.talletro.smarthome.hd.view.DeviceTypeControlView;

import java.util.Iterator;
import java.util.List;

public class ShakeAdapter extends WLBaseAdapter<ShakeEntity> {
	private final DeviceCache mDeviceCache;
	private boolean isEditMode = false;
	
	public ShakeAdapter(Context context, List<ShakeEntity> data) {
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
	public void swapData(List<ShakeEntity> newData) {
		// Entries are removed in place from the caller's list before super.swapData, so that list
		// must support removal.
		if (newData != null && !newData.isEmpty()) {
			Iterator<ShakeEntity> iterator = newData.iterator();
			while (iterator.hasNext()) {
				ShakeEntity shakeEntity = iterator.next();
				String gwID = shakeEntity.gwID;
				// The entry's operateID is used as the device id for the cache lookup.
				String devID = shakeEntity.operateID;
				TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
				if (device == null) {
					iterator.remove();
		    		LogUtil.logWarn("ShakeAdapter:: remove not in cache device___"+devID);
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
	protected void bindView(Context context, View view, int pos, ShakeEntity item) {
		DeviceTypeControlView deviceTypeControlView = (DeviceTypeControlView) view.findViewById(R.id.device_control_view);
		// The mode comes from the flag at bind time, so a toggle takes effect only when rows are
		// rebound.
		deviceTypeControlView.setEditMode(getEditMode());
		deviceTypeControlView.attchObject(item);
	}

}
