/*
 * Device groups; AbstractDevice gives classes without DeviceClassify C_OTHER.
 */
package cc.talletro.app.model.device.category;

/** The groups of the Devices tab, in its order. */
public enum Category {
	C_LIGHT, C_CONTROL, C_SECURITY, C_ENVIRONMENT, C_HEALTH, C_OTHER
}
