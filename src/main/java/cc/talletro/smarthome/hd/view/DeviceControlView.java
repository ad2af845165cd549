package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.talletro.smarthome.hd.moduls.DeviceManager;

/**
 * A device row that controls its device: a tap toggles it (arm/disarm, on/off).
 */
public class DeviceControlView extends DeviceThumbnailView implements View.OnClickListener {

	public DeviceControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mDevice != null && mDevice.isDeviceOnLine()) {
			DeviceManager.controlDevice(getContext(), mDevice, null, null, null);
		}
	}
}
