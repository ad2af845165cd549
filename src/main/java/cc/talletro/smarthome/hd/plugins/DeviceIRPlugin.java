package cc.talletro.smarthome.hd.plugins;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.plugins.DevicePlugin;
import cc.talletro.smarthome.hd.tools.IRKeyHelper;

/**
 * Brings the infrared controller into the device model: its keys are learned from a remote at
 * the gateway and sent by their code.
 */
public class DeviceIRPlugin implements DevicePlugin {
	public static final String DEVICE_TYPE = "22";

	@Override
	public Class<? extends TalletroDevice> getDeviceClass() {
		return IRDevice.class;
	}

	/**
	 * Configure type 0: the general keys. Sending a key's code as the device's data makes the
	 * gateway send the infrared code it learned for it; the data shows the key sent last.
	 */
	@DeviceClassify(category = Category.C_CONTROL, devTypes = {DEVICE_TYPE})
	public static class IRDevice extends AbstractDevice implements Configureable {

		public IRDevice(Context context, String devID) {
			super(context, devID);
		}

		@Override
		public int getConfigureType() {
			return 0;
		}

		@Override
		protected IProperties createPropertiesProxy() {
			return new SimplePropeties() {
				@Override
				public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
					return isNull(epData) ? "" : IRKeyHelper.getKeyByCode(getContext(), gwID, devID, epData,
							getConfigureType());
				}
			};
		}
	}
}
