/*
 * Column names of T_MONITOR, one row per camera with its connection settings and bound device.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database table: T_MONITOR, the cameras.
 */
public final class Monitor {

	/**
	 * A plain INTEGER without a key or autoincrement, so the app supplies each id.
	 */
	public static final String ID = "T_MONITOR_ID";
	public static final String GW_ID = "T_MONITOR_GW_ID";
	public static final String NAME = "T_MONITOR_NAME";
	public static final String TYPE = "T_MONITOR_TYPE";
	public static final String UID = "T_MONITOR_UID";
	public static final String HOST = "T_MONITOR_HOST";
	/**
	 * TEXT through typeOf; insertOrUpdateMonitor stores the int port as a string.
	 */
	public static final String PORT = "T_MONITOR_PORT";
	public static final String USERNAME = "T_MONITOR_USERNAME";
	public static final String PASSWORD = "T_MONITOR_PASSWORD";
	public static final String BIND_DEV = "T_MONITOR_BIND_DEV";

	/** In the order MonitorInfoLoader reads. */
	public static final String[] PROJECTION = new String[] { ID, GW_ID, NAME, TYPE, UID, HOST, PORT, USERNAME,
			PASSWORD, BIND_DEV };

	public static final String TABLE_MONITOR = "T_MONITOR";

}
