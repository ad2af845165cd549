/*
 * Arming contract. For kind 0, createControlOrSetDeviceSendData sends what setDefenseState returns
 * and sends nothing when it returns null. The constants are the armed and disarmed drawable ids.
 */
package cc.talletro.app.model.device.impls.alarmable;

import cc.talletro.app.model.device.R;

/** A device that can be armed (defence set up) and disarmed. */
public interface Defenseable {
	int DEFENSE_STATE_SET_1_D = R.drawable.device_defense_setup;
	int DEFENSE_STATE_UNSET_0_D = R.drawable.device_defense_unsetup;

	boolean isDefenseSetup();

	boolean isDefenseUnSetup();

	String getDefenseSetupCmd();

	String getDefenseUnSetupCmd();

	String getDefenseSetupProtocol();

	String getDefenseUnSetupProtocol();

	/** the data to send to set the state; null data toggles it */
	String setDefenseState(String data);
}
