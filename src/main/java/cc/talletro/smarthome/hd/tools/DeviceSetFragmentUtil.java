/*
 * Picks and shows the settings dialog fragment for a device. Every dialog gets the same fragment
 * manager and a transaction begun here, which is handed to the chosen fragment's show method.
 * Bindable devices are checked first: type "38" gets the compound configuration dialog with a
 * fixed list of condition types, and other bindable devices get the scene binding dialog.
 * Configurable devices then choose by configure type, and three further device types each get
 * their own dialog.
 */
package cc.talletro.smarthome.hd.tools;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.WL_E4_MusicBox;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.fragment.device.DeviceBindCompoundConfigureFragment;
import cc.talletro.smarthome.hd.fragment.device.DeviceBindSceneConfigureFragment;
import cc.talletro.smarthome.hd.fragment.device.IRAllDeviceKeysFragment;
import cc.talletro.smarthome.hd.fragment.device.IRDeviceKeysFragment;
import cc.talletro.smarthome.hd.fragment.device.SettingColorTimeFragment;
import cc.talletro.smarthome.hd.fragment.device.SettingSphyFragment;

public final class DeviceSetFragmentUtil {

	/**
	 * 根据设备类型显示对应的设置对话框
	 */
	public static void showDeviceSetInfoDialog(FragmentActivity activity, TalletroDevice talletroDevice) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Branch order matters: a bindable device never reaches the configurable or type-specific
		// branches below, even if its type matches one of them.
		final boolean isBindable = DeviceUtil.isDeviceBindable(talletroDevice);
		if (isBindable) {
			if (StringUtil.equals(talletroDevice.getDeviceType(), "38")) {
				String[] bindDeviceCondition = {"67", "68", "69", "70"};
				DeviceBindCompoundConfigureFragment.showEditDialog(fm, ft, talletroDevice, bindDeviceCondition);
			} else {
				DeviceBindSceneConfigureFragment.showEditDialog(fm, ft, talletroDevice);
			}
		} else if (DeviceUtil.isDeviceConfigable(talletroDevice)) {
			Configureable configureable = (Configureable) talletroDevice;
			int type = configureable.getConfigureType();
			// Configure types other than 0 and 1 show no dialog, and a device that matches none of
			// the branches also gets none.
			if (type == 0) {
				// 正常逻辑
				IRDeviceKeysFragment.showEditDialog(fm, ft, talletroDevice);
			} else if (1 == type) {
				// 特殊逻辑
				IRAllDeviceKeysFragment.showEditDialog(fm, ft, talletroDevice, 0);
			}
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "48")) {
			SettingSphyFragment.showSeetingSphyDialog(fm, ft, talletroDevice);
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "90")) {
			SettingColorTimeFragment.showPickTimeDialog(fm, ft, talletroDevice);
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "E4")) {
			WL_E4_MusicBox.DeviceMusicBoxFragment.showSettingDialog(fm, ft, talletroDevice);
		}
	}
}
