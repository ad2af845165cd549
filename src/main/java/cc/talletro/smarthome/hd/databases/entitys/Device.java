/*
 * Column names of T_DEVICE. The helper creates the table from PROJECTION_SINGLE and appends ONLINE
 * after those columns with default '1'. A distinct query over PROJECTION yields one row per
 * device, because the endpoint columns are left out.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database table: T_DEVICE, one row per device endpoint.
 */
public final class Device {

	/**
	 * Together with EP it picks one row; several rows share a device id, one per endpoint.
	 */
	public static final String ID = "T_DEVICE_ID";
	public static final String GW_ID = "T_DEVICE_GW_ID";
	public static final String TYPE = "T_DEVICE_TYPE";
	public static final String NAME = "T_DEVICE_NAME";
	public static final String ROOM_ID = "T_DEVICE_ROOM_ID";
	public static final String CATEGORY = "T_DEVICE_CATEGORY";
	public static final String EP = "T_DEVICE_EP";
	public static final String EP_TYPE = "T_DEVICE_EP_TYPE";
	public static final String EP_NAME = "T_DEVICE_EP_NAME";
	public static final String EP_DATA = "T_DEVICE_EP_DATA";
	public static final String EP_STATUS = "T_DEVICE_EP_STATUS";
	/** "1" online, "0" offline. */
	public static final String ONLINE = "T_DEVICE_ONLINE";

	/** Device columns only, so that a distinct query gives one row per device. */
	public static final String[] PROJECTION = new String[] { ID, GW_ID, TYPE, NAME, ROOM_ID, CATEGORY };

	/** Device and endpoint columns, in the order DeviceInfoLoader reads them. */
	public static final String[] PROJECTION_SINGLE = new String[] { ID, GW_ID, TYPE, NAME, ROOM_ID, CATEGORY, EP,
			EP_TYPE, EP_NAME, EP_DATA, EP_STATUS };

	public static final String TABLE_DEVICE = "T_DEVICE";

}
