/*
 * Holds one recorded speaker message, copied from the current cursor row by column index. A query
 * feeding it must select gateway, device, endpoint, song id and song name in that order.
 */
package cc.talletro.smarthome.hd.entity;

import android.database.Cursor;

/**
 * A message recorded on a panel speaker (a T_SPEAKER_RECORDS row).
 */
public class SpeakerRecordEntity {
	public String gwID;
	public String devID;
	public String ep;
	public String songID;
	public String songName;

	/** Reads columns 0 to 4: gwID, devID, ep, songID, songName. */
	public SpeakerRecordEntity(Cursor cursor) {
		this.gwID = cursor.getString(0);
		this.devID = cursor.getString(1);
		this.ep = cursor.getString(2);
		this.songID = cursor.getString(3);
		this.songName = cursor.getString(4);
	}
}
