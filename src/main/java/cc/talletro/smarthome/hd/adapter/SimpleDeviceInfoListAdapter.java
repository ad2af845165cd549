/*
 * Binds each DeviceInfo to a single TextView row. The label is the device name, and when an
 * endpoint is present it gets a suffix taken from the endpoint name or, failing that, from the
 * cached child device for that endpoint.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.R;

import java.util.List;

public class SimpleDeviceInfoListAdapter extends WLBaseAdapter<DeviceInfo> {
    /**
     * Fetched once in the constructor and used on every bind to resolve the full device for
     * endpoints that carry no name of their own.
     */
    private DeviceCache mDeviceCache;

    public SimpleDeviceInfoListAdapter(Context context, List<DeviceInfo> data) {
        super(context, data);
        mDeviceCache = DeviceCache.getInstance(context);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
        return inflater.inflate(R.layout.common_task_drop_item, parent, false);
    }

    @Override
    protected void bindView(Context context, View view, int pos, DeviceInfo item) {
        // The root of common_task_drop_item is cast straight to a TextView, so that layout's root
        // must stay one.
        TextView textView = (TextView) view;
        String deviceName = item.getName();
        DeviceEPInfo deviceEPInfo = item.getDevEPInfo();
        if (deviceEPInfo != null) {
            // A non-empty endpoint name wins: device "Lamp" with endpoint name "Left" shows
            // "Lamp-Left".
            if (deviceEPInfo.getEpName() != null && !"".equals(deviceEPInfo.getEpName())) {
                deviceName = deviceName + "-" + item.getDevEPInfo().getEpName();
            } else {
                // Only compound devices have per-endpoint children. For any other device, or when
                // no child exists for that endpoint, the bare device name stays.
                TalletroDevice device = mDeviceCache.getDeviceByID(mContext, item.getGwID(), item.getDevID());
                boolean isCompound = DeviceUtil.isDeviceCompound(device);
                if (isCompound) {
                    IMultiEpDevice multiEpDevice = (IMultiEpDevice) device;
                    device = multiEpDevice.getChildDeviceByEp(item.getDevEPInfo().getEp());
                    if (device != null) {
                        deviceName = deviceName + "-" + device.getDeviceName();
                    }
                }
            }

        }
        textView.setText(deviceName);
    }
}
