/*
 * Marks a device whose sensor reading can be rated by checkDataRatioFlag.
 */
package cc.talletro.app.model.device.impls.sensorable;

/** A sensor whose reading is rated: 0 normal, 1 medium, 2 alarm. */
public interface Scanable {
	int checkDataRatioFlag();
}
