/*
 * Plain mutable holder for one alarm row; all fields are public strings, filled by whoever builds
 * it and never checked.
 */
package cc.talletro.smarthome.hd.entity;

/**
 * An alarm message of a device (or, as a group head, the device itself).
 */
public class MsgAlarmEntity {
	public String gwID;
	public String devID;
	public String epType;
	public String alarmMsgID;
	public String alarmTime;
	public String devName;
}
