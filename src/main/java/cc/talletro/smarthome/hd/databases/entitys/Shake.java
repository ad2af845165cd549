/*
 * Holds the SQL names of the T_SHAKE table and its seven columns, for queries that read the stored
 * shake commands. PROJECTION sets the order in which a cursor is read by index, so its entries and
 * ShakeEntity's reads must be changed together.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database table: T_SHAKE, the commands sent when the tablet is shaken.
 */
public final class Shake {

	public static final String GW_ID = "T_SHAKE_GW_ID";
	public static final String OPER_ID = "T_SHAKE_OPER_ID";
	public static final String OPER_TYPE = "T_SHAKE_OPER_TYPE";
	public static final String EP = "T_SHAKE_DEV_EP";
	public static final String EP_TYPE = "T_SHAKE_DEV_EP_TYPE";
	public static final String EP_DATA = "T_SHAKE_DEV_EP_DATA";
	public static final String TIME = "T_SHAKE_TIME";

	/** In the order ShakeEntity(Cursor) reads. */
	public static final String[] PROJECTION = new String[] { GW_ID, OPER_ID, OPER_TYPE, EP, EP_TYPE, EP_DATA, TIME };

	public static final String TABLE_SHAKE = "T_SHAKE";

}
