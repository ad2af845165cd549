/*
 * Holds the SQL names of the two scene task tables. The shared key and payload columns sit at the
 * top; Auto and Timer then add each table's own columns, projections and table name. Timer reuses
 * the very array of Auto's key projection, so both halves of a UNION select the same columns in
 * the same order.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database tables: T_AUTO (sensor-linked tasks) and T_TIMER (timed tasks) of the scenes. Both
 * share the key columns, so their key projections can be joined with UNION.
 */
public final class Task {

	public static final String GW_ID = "T_GW_ID";
	public static final String SCENE_ID = "T_SCENE_ID";
	public static final String DEV_ID = "T_DEV_ID";
	public static final String DEV_TYPE = "T_DEV_TYPE";
	public static final String DEV_EP = "T_DEV_EP";
	public static final String DEV_EP_TYPE = "T_DEV_EP_TYPE";
	public static final String DEV_EP_DATA = "T_DEV_EP_DATA";
	public static final String CONTENT_ID = "T_CONTENT_ID";
	public static final String AVAILABLE = "T_AVAILABLE";

	public static final class Auto {
		public static final String SENSOR_ID = "T_SENSOR_ID";
		public static final String SENSOR_EP = "T_SENSOR_EP";
		public static final String SENSOR_TYPE = "T_SENSOR_TYPE";
		public static final String SENSOR_NAME = "T_SENSOR_NAME";
		public static final String SENSOR_COND = "T_SENSOR_COND";
		public static final String SENSOR_DATA = "T_SENSOR_DATA";
		public static final String DELAY = "T_DELAY";
		public static final String FORWARD = "T_FORWARD";

		/**
		 * Key columns common to both tables. Timer holds this same array object, so a change here
		 * changes both sides of a UNION.
		 */
		public static final String[] PROJECTION_SIMPLE_TASK_ID = new String[] { DEV_ID, GW_ID, SCENE_ID, DEV_TYPE,
				DEV_EP, DEV_EP_TYPE };
		/** The table's own column order begins the same way. */
		public static final String[] PROJECTION_AUTO = new String[] { DEV_EP_TYPE, DEV_EP_DATA, CONTENT_ID, DEV_TYPE,
				AVAILABLE, SENSOR_ID, SENSOR_EP, SENSOR_TYPE, SENSOR_NAME, SENSOR_COND, SENSOR_DATA, DELAY, FORWARD };

		public static final String TABLE_AUTO = "T_AUTO";
	}

	/**
	 * Timer tasks add a time and a weekday column. PROJECTION_TIMER and PROJECTION_AUTO agree on
	 * their first five entries, so indexes 0 to 4 name the same column in both.
	 */
	public static final class Timer {
		public static final String TIME = "T_TIME";
		public static final String WEEKDAY = "T_WEEKDAY";

		public static final String[] PROJECTION_SIMPLE_TASK_ID = Auto.PROJECTION_SIMPLE_TASK_ID;
		/** The table's own column order begins the same way. */
		public static final String[] PROJECTION_TIMER = new String[] { DEV_EP_TYPE, DEV_EP_DATA, CONTENT_ID, DEV_TYPE,
				AVAILABLE, TIME, WEEKDAY };

		public static final String TABLE_TIMER = "T_TIMER";
	}

}
