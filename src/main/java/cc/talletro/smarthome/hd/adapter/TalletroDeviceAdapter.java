/*
 * Shows each device as a DeviceControlView row and follows a row's delete action with a device
 * edit request.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.view.DeviceControlView;

import java.util.List;

public class TalletroDeviceAdapter extends EditableBaseAdapter<TalletroDevice> {
    public TalletroDeviceAdapter(Context context, List<TalletroDevice> data) {
        super(context, data);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
        return inflater.inflate(R.layout.common_dev_control_view, parent, false);
    }

    @Override
    protected void bindView(Context context, View view, int pos, TalletroDevice item) {
        DeviceControlView dcv = (DeviceControlView) view;
        // The root of common_dev_control_view is cast to DeviceControlView, so that class must
        // stay at the layout's root. This adapter is passed along with the device.
        dcv.attachAdapter(item, this);
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, TalletroDevice item) {
        return new DeleteListener(item);
    }

    @Override
    public void onDeleteClick(TalletroDevice item) {
        super.onDeleteClick(item);
        // After the base handling, only gateway ID, device ID and type are copied into a fresh
        // DeviceInfo, and the room ID is set to -1. The request goes to
        // DeviceManager.editDeviceInfo with the device's default endpoint and two null arguments.
        DeviceInfo info = new DeviceInfo();
        info.setGwID(item.getDeviceGwID());
        info.setDevID(item.getDeviceID());
        info.setType(item.getDeviceType());
        info.setRoomID("-1");

        DeviceManager.editDeviceInfo(mContext, info, item.getDefaultEndPoint(), null, null);
    }

}
