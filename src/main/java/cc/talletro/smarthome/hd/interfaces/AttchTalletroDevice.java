/*
 * Contract for components that are handed a TalletroDevice to show and that also receive that
 * device's state-change callbacks.
 */
package cc.talletro.smarthome.hd.interfaces;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;

public interface AttchTalletroDevice extends OnTalletroDeviceStateChangeListener{
	/**
	 * 给Compent更新数据时候调用
	 */
	public void attachTalletroDevice(TalletroDevice device);
	
}
