/*
 * Column names of T_LOCATION; insertLocation adds a row with only the gateway and time, and
 * updateLocation later sets the position.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database table: T_LOCATION, the places saved per gateway.
 */
public final class GPSLocation {

	/**
	 * INTEGER PRIMARY KEY AUTOINCREMENT through typeOf, so inserts leave it out.
	 */
	public static final String ID = "T_LOC_ID";
	public static final String GW_ID = "T_LOC_GW_ID";
	/** NULL until a position is set. */
	public static final String LATITUDE = "T_LOC_LATITUDE";
	public static final String LONGITUDE = "T_LOC_LONGITUDE";
	/**
	 * INTEGER milliseconds from System.currentTimeMillis, renewed on every position update.
	 */
	public static final String TIME = "T_LOC_TIME";

	/** In the order GpsEntity(Cursor) reads. */
	public static final String[] PROJECTION = new String[] { ID, GW_ID, LATITUDE, LONGITUDE, TIME };

	public static final String TABLE_LOCATION = "T_LOCATION";

}
