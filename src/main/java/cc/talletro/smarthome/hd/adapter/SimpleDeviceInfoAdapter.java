/*
 * Shows device entries as TextView rows with a door-lock indicator icon, naming each row after the
 * cached device. An entry whose devID is "-1" becomes a cancel row. Binding a controllable device
 * also writes endpoint info onto the item, with endpoint "14" and the device's open protocol as
 * data, so items gain that info once they are displayed.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;

import java.util.List;

public class SimpleDeviceInfoAdapter extends AbstractIconTextSimpleAdapter<DeviceInfo> {

	private DeviceCache mDeviceCache;
	public SimpleDeviceInfoAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
		mDeviceCache = DeviceCache.getInstance(context);
	}

	@Override
	protected void bindView(Context context, View view, int pos, DeviceInfo item) {
		TextView textView = (TextView) view;
		
		Drawable drawable = context.getResources().getDrawable(R.drawable.device_bind_doorlock_touch_indicator);
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// The cancel row needs no cache lookup.
		if(StringUtil.equals(item.getDevID(), "-1")){
			textView.setText(context.getResources().getString(R.string.hint_cancel));
		}else{
			// The device must be in the cache for this gateway and device id, because
			// getDeviceName is called on the result directly.
			TalletroDevice device=mDeviceCache.getDeviceByID(context, item.getGwID(), item.getDevID());
			boolean isControlable = DeviceUtil.isDeviceControlable(device);
			textView.setText(device.getDeviceName());
			if(isControlable){
				// A new endpoint info replaces the item's existing one on every bind of a
				// controllable device.
				DeviceEPInfo devEPInfo=new DeviceEPInfo();
				devEPInfo.setEp("14");
				// The cast relies on isDeviceControlable having returned true for this device.
				devEPInfo.setEpData(((Controlable) device).getOpenProtocol());
				item.setDevEPInfo(devEPInfo);
			}
		}
	}

	@Override
	public android.view.View.OnClickListener setEditableClickListener(
			int pos, DeviceInfo item) {
		return null;
	}

}
