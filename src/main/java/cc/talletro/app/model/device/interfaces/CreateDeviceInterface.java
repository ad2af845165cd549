/*
 * Makes the device for one endpoint; MultiEpDeviceCreateUtil's implementation also records the new
 * device in the given map under its endpoint.
 */
package cc.talletro.app.model.device.interfaces;

import java.util.Map;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;

public interface CreateDeviceInterface {
	TalletroDevice createDeviceByEp(Context context, DeviceEPInfo epInfo, Map<String, TalletroDevice> dualEpMap);
}
