/*
 * A social message record filled from a database row, or left empty by the no-argument
 * constructor. MessageEventEntity turns it into a message list entry.
 */
package cc.talletro.smarthome.hd.entity;

import android.database.Cursor;

public class SocialEntity {
	
	public String socialID;
	public String gwID;
	public String userID;
	public String appID;
	public String userName;
	public String userType;
	public String data;
	public String time;
	
	/**
	 * Column order differs from field order. gwID is 0, socialID 1 and userType 2, followed by
	 * userID, appID, userName, data and time.
	 */
	public SocialEntity(Cursor cursor) {
		this.gwID = cursor.getString(0);
		this.socialID = cursor.getString(1);
		this.userType = cursor.getString(2);
		this.userID = cursor.getString(3);
		this.appID = cursor.getString(4);
		this.userName = cursor.getString(5);
		this.data = cursor.getString(6);
		this.time = cursor.getString(7);
	}

	public SocialEntity() {
	}

}
