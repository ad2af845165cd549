/*
 * Integer codes for linkage types (invalid, alarm, sensor) and for device types, each set starting
 * at 0.
 */
package cc.talletro.smarthome.hd.moduls;

public class TaskLinkageMode {
	
	public final static int LINKAGE_TYPE_INVALID = 0;
	
	public final static int LINKAGE_TYPE_ALARM = 1;
	
	public final static int LINKAGE_TYPE_SENSOR = 2;

	/**
	 * The device type codes share values with the linkage codes, so the two sets must not be
	 * mixed.
	 */
	public final static int TYPE_NORMAL = 0; 
	public final static int TYPE_ALARM = 1; 
	public final static int TYPE_D_LIGHT_OR_CURTAIN = 2;
	public final static int TYPE_COLOR_LED = 3;
	public final static int TYPE_IR = 4;
	
}
