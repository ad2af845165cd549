/*
 * Wraps one saved place of a gateway, read from a cursor, and writes changes back through the
 * application's database helper. The constructor records whether both coordinates were present.
 * updateEntity writes the current latitude and longitude and, only when the write succeeds, marks
 * the position as set, which hadSetLocation then reports.
 */
package cc.talletro.smarthome.hd.entity;

import android.database.Cursor;

import cc.talletro.smarthome.hd.activity.MainApplication;

/**
 * A place saved for a gateway (a T_LOCATION row); its position may not be set yet.
 */
public class GpsEntity {

	public String id;
	public String gwID;
	public double latitude;
	public double longitude;
	public String time;
	/** Set when this place took a position change of its own; fixes then leave it alone. */
	public boolean receivedLocChange;
	private boolean mLocationSet;

	/** Reads columns in GPSLocation.PROJECTION order. */
	public GpsEntity(Cursor cursor) {
		this.id = cursor.getString(0);
		this.gwID = cursor.getString(1);
		// Checked with isNull before the reads below, so a stored position is told apart from a
		// missing one whatever getDouble returns for a null column.
		this.mLocationSet = !cursor.isNull(2) && !cursor.isNull(3);
		this.latitude = cursor.getDouble(2);
		this.longitude = cursor.getDouble(3);
		this.time = cursor.getString(4);
	}

	public boolean hadSetLocation() {
		return mLocationSet;
	}

	/** Stores latitude and longitude; true when the row was written. */
	public boolean updateEntity() {
		// A failed write leaves mLocationSet unchanged, even though latitude and longitude already
		// hold the new values.
		boolean updated = MainApplication.getApplication().mDataBaseHelper.updateLocation(id, latitude, longitude);
		if (updated) {
			mLocationSet = true;
		}
		return updated;
	}

	/** Adds a place without a position for gwID. */
	public static boolean insertNewEntity(String gwID) {
		return MainApplication.getApplication().mDataBaseHelper.insertLocation(gwID);
	}
}
