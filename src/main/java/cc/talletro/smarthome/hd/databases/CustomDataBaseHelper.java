/*
 * Builds the schema from the holder classes' projection arrays plus literal column lists for
 * tables without a holder class. create turns each list into a CREATE TABLE statement, with types
 * chosen by typeOf unless a column carries its own. A version change drops every table in TABLES
 * and rebuilds empty ones. One helper exists per process through getInstance. The public methods
 * wrap small deletes and update-or-insert steps, reporting success as a boolean.
 */
package cc.talletro.smarthome.hd.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.talletro.smarthome.hd.databases.entitys.Area;
import cc.talletro.smarthome.hd.databases.entitys.Device;
import cc.talletro.smarthome.hd.databases.entitys.Favority;
import cc.talletro.smarthome.hd.databases.entitys.GPSLocation;
import cc.talletro.smarthome.hd.databases.entitys.Monitor;
import cc.talletro.smarthome.hd.databases.entitys.Scene;
import cc.talletro.smarthome.hd.databases.entitys.Shake;
import cc.talletro.smarthome.hd.databases.entitys.Task;
import cc.talletro.smarthome.hd.databases.entitys.Version;

/**
 * The app's local database: what the gateway last told about devices, scenes and tasks, and what
 * the user keeps on this tablet (favourites, cameras, shake and GPS entries, messages, sign-ins).
 * Loaders read columns by position, so each table keeps the column order of its readers.
 */
public class CustomDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The database file name; a different name opens a separate empty database.
	 */
	private static final String DB_NAME = "talletro.db";

	private static final String T_DEVICE_IR = "T_DEVICE_IR";
	private static final String T_MSG = "T_MSG";
	private static final String T_SIGNIN = "T_SIGNIN";
	private static final String T_SOCIAL = "T_SOCIAL";
	private static final String T_SPEAKER_RECORDS = "T_SPEAKER_RECORDS";
	private static final String T_TIMING_SCENE = "T_TIMING_SCENE";

	/**
	 * onUpgrade drops only these. A table missing from this list would keep its old columns across
	 * an upgrade, because create uses IF NOT EXISTS.
	 */
	private static final String[] TABLES = { Device.TABLE_DEVICE, Favority.TABLE_FAVORITY,
			GPSLocation.TABLE_LOCATION, Monitor.TABLE_MONITOR, Scene.TABLE_SCENE, Shake.TABLE_SHAKE,
			Task.Auto.TABLE_AUTO, Task.Timer.TABLE_TIMER, Area.TABLE_AREA, Area.TABLE_AREA_DEMO, T_DEVICE_IR,
			T_MSG, T_SIGNIN, T_SOCIAL, T_SPEAKER_RECORDS, T_TIMING_SCENE };

	private static CustomDataBaseHelper sInstance;

	/**
	 * Synchronized, so two threads cannot each build a helper. The application context keeps the
	 * helper from holding an activity.
	 */
	public static synchronized CustomDataBaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CustomDataBaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private CustomDataBaseHelper(Context context) {
		// Raising Version.CURRENT_VERSION makes existing installs run onUpgrade on their next
		// open.
		super(context, DB_NAME, null, Version.CURRENT_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ONLINE is appended after the eleven PROJECTION_SINGLE columns, so it sits at position
		// 11. It defaults to '1' for rows that do not set it.
		create(db, Device.TABLE_DEVICE, Device.PROJECTION_SINGLE, Device.ONLINE + " TEXT DEFAULT '1'");
		create(db, Favority.TABLE_FAVORITY, Favority.PROJECTION);
		create(db, GPSLocation.TABLE_LOCATION, GPSLocation.PROJECTION);
		create(db, Monitor.TABLE_MONITOR, Monitor.PROJECTION);
		create(db, Scene.TABLE_SCENE, Scene.PROJECTION);
		create(db, Shake.TABLE_SHAKE, Shake.PROJECTION);
		// The four key columns are appended after the projection's own columns, for both task
		// tables.
		create(db, Task.Auto.TABLE_AUTO, Task.Auto.PROJECTION_AUTO, Task.GW_ID, Task.SCENE_ID, Task.DEV_ID,
				Task.DEV_EP);
		create(db, Task.Timer.TABLE_TIMER, Task.Timer.PROJECTION_TIMER, Task.GW_ID, Task.SCENE_ID, Task.DEV_ID,
				Task.DEV_EP);
		create(db, Area.TABLE_AREA, Area.PROJECTION);
		create(db, Area.TABLE_AREA_DEMO, Area.PROJECTION);
		// tables without a holder class: readers use these positions
		create(db, T_DEVICE_IR, new String[] { "T_IR_GW_ID", "T_IR_DEV_ID", "T_IR_EP", "T_IR_KEYSET", "T_IR_TYPE",
				"T_IR_CODE", "T_IR_NAME", "T_IR_STATUS" });
		// "T_MSG_TIME INTEGER" contains a space, so create keeps that type as written instead of
		// asking typeOf.
		create(db, T_MSG, new String[] { "T_MSG_ID", "T_MSG_USER_ID", "T_MSG_DEV_GW_ID", "T_MSG_DEV_ID",
				"T_MSG_DEV_EP", "T_MSG_DEV_EP_NAME", "T_MSG_DEV_EP_TYPE", "T_MSG_DEV_EP_DATA", "T_MSG_TIME INTEGER",
				"T_MSG_PRIORITY", "T_MSG_TYPE" });
		create(db, T_SIGNIN, new String[] { "T_SIGNIN_GW_ID", "T_SIGNIN_GW_PWD", "T_SIGNIN_GW_IP",
				"T_SIGNIN_TIME", "T_SIGNIN_IP_STATUS" });
		create(db, T_SOCIAL, new String[] { "T_SOCIAL_GW_ID", "T_SOCIAL_ID", "T_SOCIAL_USER_TYPE",
				"T_SOCIAL_USER_ID", "T_SOCIAL_APP_ID", "T_SOCIAL_USER_NAME", "T_SOCIAL_DATA", "T_SOCIAL_TIME" });
		create(db, T_SPEAKER_RECORDS, new String[] { "T_SPEAKER_GW_ID", "T_SPEAKER_DEV_ID", "T_SPEAKER_EP",
				"T_SPEAKER_SONG_ID", "T_SPEAKER_SONG_NAME", "T_SPEAKER_TIME" });
		create(db, T_TIMING_SCENE, new String[] { "T_TIMING_GW_ID", "T_TIMING_SCENE_ID", "T_TIMING_TIME",
				"T_TIMING_WEEKDAY", "T_TIMING_GROUP_ID", "T_TIMING_GROUP_NAME", "T_TIMING_GROUP_STATUS" });
	}

	/** Columns are TEXT unless typed here or in the name given. */
	private static void create(SQLiteDatabase db, String table, String[] columns, String... more) {
		// Example: columns {"A", "B INTEGER"} and more {"C"} give "CREATE TABLE IF NOT EXISTS T (A
		// TEXT,B INTEGER,C TEXT)".
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		for (String[] list : new String[][] { columns, more }) {
			for (String c : list) {
				// A column name that contains a space already carries its type and is appended
				// unchanged.
				sb.append(c).append(c.indexOf(' ') >= 0 ? "" : ' ' + typeOf(c)).append(',');
			}
		}
		// Turns the trailing comma into the closing bracket. With no columns at all it would
		// overwrite the opening bracket instead, so at least one column is needed.
		sb.setCharAt(sb.length() - 1, ')');
		db.execSQL(sb.toString());
	}

	private static String typeOf(String column) {
		// Matches exact column names from any table. GPSLocation.ID becomes an autoincrement key,
		// so insertLocation can leave the id to SQLite.
		if (GPSLocation.ID.equals(column)) {
			return "INTEGER PRIMARY KEY AUTOINCREMENT";
		} else if (Monitor.ID.equals(column) || Favority.COUNT.equals(column) || Favority.LAST_TIME.equals(column)
				|| GPSLocation.TIME.equals(column)) {
			// Monitor.ID is a plain INTEGER with no key, so its values come from the callers, e.g.
			// via selectMaxIDFromMonitor.
			return "INTEGER";
		} else if (GPSLocation.LATITUDE.equals(column) || GPSLocation.LONGITUDE.equals(column)) {
			return "REAL";
		}
		return "TEXT";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// everything here is a cache of the gateway or is entered again, so start afresh
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/**
	 * True when at least one row was deleted; zero matches gives false.
	 */
	private boolean delete(String table, String where, String... args) {
		return getWritableDatabase().delete(table, where, args) > 0;
	}

	/** Updates the row matched by where, or inserts values plus keyValues when there is none. */
	private boolean updateOrInsert(String table, ContentValues values, boolean insert, ContentValues keyValues,
			String where, String... args) {
		SQLiteDatabase db = getWritableDatabase();
		// A matching row is updated and no insert happens, even if several rows matched.
		if (db.update(table, values, where, args) > 0) {
			return true;
		}
		if (!insert) {
			return false;
		}
		// Key columns are added only for the insert, because the where clause already fixes them
		// on update. The caller's values object is changed in place.
		values.putAll(keyValues);
		return db.insert(table, null, values) != -1;
	}

	// ---------- favourites ----------

	/** Records a use of a device endpoint or scene: the count goes up and the time is taken from cv. */
	public boolean insertFavority(String gwID, String operateID, String ep, ContentValues cv) {
		// A null endpoint is matched with IS NULL, because "=?" never matches NULL in SQL; the
		// args then leave the endpoint out.
		String where = Favority.GW_ID + "=? AND " + Favority.OPER_ID + "=? AND "
				+ (ep == null ? Favority.EP + " IS NULL" : Favority.EP + "=?");
		String[] args = ep == null ? new String[] { gwID, operateID } : new String[] { gwID, operateID, ep };
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(Favority.TABLE_FAVORITY, new String[] { Favority.COUNT }, where, args, null, null,
				null);
		try {
			if (cursor.moveToFirst()) {
				// The stored count plus one, e.g. 4 becomes 5; cv also carries the caller's other
				// columns.
				cv.put(Favority.COUNT, cursor.getLong(0) + 1);
				return db.update(Favority.TABLE_FAVORITY, cv, where, args) > 0;
			}
		} finally {
			cursor.close();
		}
		// First use: count 1. The insert uses cv alone, so the caller must have put the key
		// columns in it.
		cv.put(Favority.COUNT, 1);
		return db.insert(Favority.TABLE_FAVORITY, null, cv) != -1;
	}

	public boolean findFavority(String gwID, String operateID) {
		// Ignores endpoint and type, so any stored endpoint of that operation counts.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), Favority.TABLE_FAVORITY,
				Favority.GW_ID + "=? AND " + Favority.OPER_ID + "=?", new String[] { gwID, operateID }) > 0;
	}

	public boolean deleteFromFavority(String gwID, String type, String operateID) {
		// The type takes the values listed on Favority.TYPE: "0" device, "1" scene.
		return delete(Favority.TABLE_FAVORITY, Favority.GW_ID + "=? AND " + Favority.TYPE + "=? AND "
				+ Favority.OPER_ID + "=?", gwID, type, operateID);
	}

	// ---------- messages ----------

	/** msgID null: all of the device's messages of that type */
	public boolean deleteAlarmMessage(String gwID, String msgID, String devID, String type) {
		// Without a message id, every message of that type for the device is deleted.
		if (msgID == null)
			return delete(T_MSG, "T_MSG_DEV_GW_ID=? AND T_MSG_DEV_ID=? AND T_MSG_TYPE=?", gwID, devID, type);
		return delete(T_MSG, "T_MSG_DEV_GW_ID=? AND T_MSG_ID=? AND T_MSG_DEV_ID=? AND T_MSG_TYPE=?", gwID, msgID,
				devID, type);
	}

	public boolean deleteFromMessage(String gwID, String msgID, String type) {
		return delete(T_MSG, "T_MSG_DEV_GW_ID=? AND T_MSG_ID=? AND T_MSG_TYPE=?", gwID, msgID, type);
	}

	public boolean deleteFromSocial(String gwID, String socialID) {
		return delete(T_SOCIAL, "T_SOCIAL_GW_ID=? AND T_SOCIAL_ID=?", gwID, socialID);
	}

	public boolean deleteFromSpeakerRecords(String gwID, String devID, String ep, String songID) {
		return delete(T_SPEAKER_RECORDS, "T_SPEAKER_GW_ID=? AND T_SPEAKER_DEV_ID=? AND T_SPEAKER_EP=? AND "
				+ "T_SPEAKER_SONG_ID=?", gwID, devID, ep, songID);
	}

	// ---------- shake ----------

	public boolean deleteFromShake(String gwID, String operateID) {
		return delete(Shake.TABLE_SHAKE, Shake.GW_ID + "=? AND " + Shake.OPER_ID + "=?", gwID, operateID);
	}

	/** One row per gateway, operation and endpoint; cv holds the columns of Shake. */
	public boolean insertOrUpdateShake(String gwID, String operateID, String ep, ContentValues cv) {
		String where = Shake.GW_ID + "=? AND " + Shake.OPER_ID + "=? AND "
				+ (ep == null ? Shake.EP + " IS NULL" : Shake.EP + "=?");
		String[] args = ep == null ? new String[] { gwID, operateID } : new String[] { gwID, operateID, ep };
		SQLiteDatabase db = getWritableDatabase();
		// The insert runs only when the update matched no row. cv alone is inserted, so it must
		// hold the key columns.
		return db.update(Shake.TABLE_SHAKE, cv, where, args) > 0 || db.insert(Shake.TABLE_SHAKE, null, cv) != -1;
	}

	// ---------- gateway history ----------

	/** No gateway counts as seen on the LAN any more. */
	public void updateGwHistoryIPStatus2Default() {
		ContentValues cv = new ContentValues();
		cv.put("T_SIGNIN_IP_STATUS", "0");
		// No where clause, so every stored gateway is set to "0".
		getWritableDatabase().update(T_SIGNIN, cv, null, null);
	}

	/** A null gwPwd keeps the stored password. */
	public boolean insertOrUpdateGwHistory(String gwID, String gwPwd, String time, String gwIP, boolean ipStatus) {
		ContentValues cv = new ContentValues();
		// When there is no password, the update leaves the stored one unchanged and a new row gets
		// NULL.
		if (gwPwd != null) {
			cv.put("T_SIGNIN_GW_PWD", gwPwd);
		}
		cv.put("T_SIGNIN_TIME", time);
		cv.put("T_SIGNIN_GW_IP", gwIP);
		cv.put("T_SIGNIN_IP_STATUS", ipStatus ? "1" : "0");
		ContentValues key = new ContentValues();
		key.put("T_SIGNIN_GW_ID", gwID);
		// The gateway id is written only when a new row is inserted.
		return updateOrInsert(T_SIGNIN, cv, true, key, "T_SIGNIN_GW_ID=?", gwID);
	}

	// ---------- cameras ----------

	public int selectMaxIDFromMonitor() {
		// IFNULL makes an empty table give 0 instead of NULL.
		return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
				"SELECT IFNULL(MAX(" + Monitor.ID + "),0) FROM " + Monitor.TABLE_MONITOR, null);
	}

	/** Updates camera id; when there is none it is inserted if nullInsert is set. */
	public boolean insertOrUpdateMonitor(String id, String gwId, String camName, int type, String uid, String host,
			int port, String userName, String passWord, String linkageDevice, boolean nullInsert) {
		ContentValues cv = new ContentValues();
		cv.put(Monitor.GW_ID, gwId);
		cv.put(Monitor.NAME, camName);
		// Type and port are stored as text strings.
		cv.put(Monitor.TYPE, String.valueOf(type));
		cv.put(Monitor.UID, uid);
		cv.put(Monitor.HOST, host);
		cv.put(Monitor.PORT, String.valueOf(port));
		cv.put(Monitor.USERNAME, userName);
		cv.put(Monitor.PASSWORD, passWord);
		cv.put(Monitor.BIND_DEV, linkageDevice);
		ContentValues key = new ContentValues();
		key.put(Monitor.ID, id);
		// With nullInsert false and no row for id, nothing is written and false is returned.
		return updateOrInsert(Monitor.TABLE_MONITOR, cv, nullInsert, key, Monitor.ID + "=?", id);
	}

	public boolean deleteFromMonitor(String gwID, String camId) {
		// Both gateway and camera id must match, so an id under another gateway is kept.
		return delete(Monitor.TABLE_MONITOR, Monitor.GW_ID + "=? AND " + Monitor.ID + "=?", gwID, camId);
	}

	// ---------- devices ----------

	public void updateAllDevOffLine() {
		ContentValues cv = new ContentValues();
		cv.put(Device.ONLINE, "0");
		// Marks devices of every gateway offline, not just one.
		getWritableDatabase().update(Device.TABLE_DEVICE, cv, null, null);
	}

	// ---------- GPS locations ----------

	/** Adds a place of gwID whose position is not set yet. */
	public boolean insertLocation(String gwID) {
		ContentValues cv = new ContentValues();
		cv.put(GPSLocation.GW_ID, gwID);
		// Latitude and longitude stay NULL, and the id comes from the autoincrement key.
		cv.put(GPSLocation.TIME, System.currentTimeMillis());
		return getWritableDatabase().insert(GPSLocation.TABLE_LOCATION, null, cv) != -1;
	}

	public boolean updateLocation(String id, double latitude, double longitude) {
		ContentValues cv = new ContentValues();
		cv.put(GPSLocation.LATITUDE, latitude);
		cv.put(GPSLocation.LONGITUDE, longitude);
		cv.put(GPSLocation.TIME, System.currentTimeMillis());
		// False when no row has that id.
		return getWritableDatabase().update(GPSLocation.TABLE_LOCATION, cv, GPSLocation.ID + "=?",
				new String[] { id }) > 0;
	}
}
