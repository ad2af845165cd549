package cc.talletro.smarthome.hd.plugins;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.plugins.DevicePlugin;

/**
 * Brings the universal infrared controller into the device model: it holds the key sets of whole
 * appliances (air-conditioner brands, set-top boxes) chosen from the IR table.
 */
public class UniversalIRControlPlugin implements DevicePlugin {
	public static final String DEVICE_TYPE = "23";

	@Override
	public Class<? extends TalletroDevice> getDeviceClass() {
		return UniversalIRDevice.class;
	}

	/** Configure type 1: the all-infrared list. */
	@DeviceClassify(category = Category.C_CONTROL, devTypes = {DEVICE_TYPE})
	public static class UniversalIRDevice extends DeviceIRPlugin.IRDevice {

		public UniversalIRDevice(Context context, String devID) {
			super(context, devID);
		}

		@Override
		public int getConfigureType() {
			return 1;
		}
	}
}
