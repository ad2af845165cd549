/*
 * Holds the column names, a fixed column projection with matching index constants, and the two
 * table names for area rows.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database table:Area
 * 
 */

public final class Area {

	public static final String COUNT = "T_AREA_COUNT";
	public static final String ICON = "T_AREA_ICON";
	public static final String NAME = "T_AREA_NAME";
	public static final String ID = "T_AREA_ID";
	public static final String GW_ID = "T_AREA_GW_ID";

	public static final String AREA_DEFAULT = "-1";

	/**
	 * Each POS_ constant below is its column's index in this array, so reordering one requires
	 * changing the other.
	 */
	public static final String[] PROJECTION = new String[] { GW_ID, ID, NAME, ICON, COUNT };

	public static final int POS_GW_ID = 0;
	public static final int POS_ID = 1;
	public static final int POS_NAME = 2;
	public static final int POS_ICON = 3;
	public static final int POS_COUNT = 4;

	public static final String TABLE_AREA = "T_AREA";
	public static final String TABLE_AREA_DEMO = "T_AREA_DEMO";

}
