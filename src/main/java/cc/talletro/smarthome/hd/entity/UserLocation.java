/*
 * Plain holder for a user's area ID and name, a sync flag and a timestamp.
 */
package cc.talletro.smarthome.hd.entity;

public class UserLocation {
	public String areaID;
	public String areaName;
	/** 标志是否需要同步 */
	public boolean needSyncNextTime;
	/** 开始位置信息时的时间戳 */
	public long time;

}
