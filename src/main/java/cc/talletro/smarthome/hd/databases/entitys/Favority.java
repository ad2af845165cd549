/*
 * Column names of T_FAVORITY, one row per gateway, operation and endpoint, counting how often each
 * is used.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database table: T_FAVORITY, the devices and scenes used most.
 */
public final class Favority {

	public static final String GW_ID = "T_FAV_DEV_GW_ID";
	public static final String OPER_ID = "T_FAV_OPER_ID";
	public static final String OPER_DATA = "T_FAV_OPER_DATA";
	public static final String EP = "T_FAV_DEV_EP";
	public static final String EP_TYPE = "T_FAV_DEV_EP_TYPE";
	/** "0" device, "1" scene. */
	public static final String TYPE = "T_FAV_TYPE";
	/**
	 * INTEGER through typeOf, raised by one on each insertFavority call.
	 */
	public static final String COUNT = "T_FAV_COUNT";
	/**
	 * INTEGER through typeOf; its value comes from the caller's ContentValues.
	 */
	public static final String LAST_TIME = "T_FAV_LAST_TIME";

	/** In the order FavorityEntity(Cursor) reads. */
	public static final String[] PROJECTION = new String[] { GW_ID, OPER_ID, OPER_DATA, EP, EP_TYPE, TYPE, COUNT,
			LAST_TIME };

	public static final String TABLE_FAVORITY = "T_FAVORITY";

}
