/*
 * One entry in a message list covering alarm, sensor, social and other event kinds. It is built
 * from a database row, an alarm message or a social record. The type code set at construction
 * drives the isMessage checks. It also decides which database helper call runDelete uses, so the
 * same list can hold and delete rows from different tables.
 */
package cc.talletro.smarthome.hd.entity;

import android.database.Cursor;
import android.text.TextUtils;

import cc.talletro.smarthome.hd.activity.MainApplication;

public class MessageEventEntity {
	
	private final MainApplication  mApp = MainApplication.getApplication();
	
	public String msgID;
	public String userID;
	public String gwID;
	public String devID;
	public String ep;
	public String epName;
	public String epType;
	public String epData;
	public String time;
	public String priority;
	public String type; // 0 -- alarm, 1 -- sensor ,2 -- SNS
	
	/**
	 * Assigned out of order, but the columns must still come as msgID, userID, gwID, devID, ep,
	 * epName, epType, epData, time, priority, type (positions 0 to 10).
	 */
	public MessageEventEntity(Cursor cursor){
		this.msgID = cursor.getString(0);
		this.gwID = cursor.getString(2);
		this.userID = cursor.getString(1);
		this.devID = cursor.getString(3);
		this.ep = cursor.getString(4);
		this.epName = cursor.getString(5);
		this.epType = cursor.getString(6);
		this.epData = cursor.getString(7);
		this.time = cursor.getString(8);
		this.priority = cursor.getString(9);
		this.type = cursor.getString(10);
	}
	
	/**
	 * Keeps only the ID, gateway, device and time of the alarm. Every other string becomes empty,
	 * and the type is "0".
	 */
	public MessageEventEntity(MsgAlarmEntity mAlarmMsg){
		this.msgID = mAlarmMsg.alarmMsgID;
		this.gwID = mAlarmMsg.gwID;
		this.userID = "";
		this.devID = mAlarmMsg.devID;
		this.ep = "";
		this.epName = "";
		this.epType = "";
		this.epData = "";
		this.time = mAlarmMsg.alarmTime;
		this.priority = "";
		this.type = "0";
	}
	
	/**
	 * Maps appID to devID, userName to epName, userType to epType and data to epData, and sets
	 * type "2" so runDelete routes to the social table.
	 */
	public MessageEventEntity(SocialEntity mSocialEntity) {
		this.msgID = mSocialEntity.socialID;
		this.gwID = mSocialEntity.gwID;
		this.userID = mSocialEntity.userID;
		this.devID = mSocialEntity.appID;
		this.ep = "";
		this.epName = mSocialEntity.userName;
		this.epType = mSocialEntity.userType;
		this.epData = mSocialEntity.data;
		this.time = mSocialEntity.time;
		this.priority = "";
		this.type = "2";
	}
	
	public boolean isMessageAlarm() {
		return TextUtils.equals("0",this.type);
	}
	/**
	 * Codes "3" and "4", checked here and below, are also recognised, beyond the three listed on
	 * the type field.
	 */
	public boolean isMessageScene() {
		return TextUtils.equals("3",this.type);
	}
	public boolean isMessageSensor(){
		return TextUtils.equals("1",this.type);
	}
	
	public boolean isMessageOffline() {
		return TextUtils.equals("4",this.type);
	}
	public boolean isMessageSNS(){
		return TextUtils.equals("2",this.type);
	}
	/**
	 * Deletes the argument's message, dispatching on its type; gwID always comes from this entity.
	 */
	public boolean runDelete(MessageEventEntity mEventEntity){
		// Example: an argument of type "0" goes to deleteAlarmMessage together with its devID, and
		// "2" goes to deleteFromSocial. Anything else, such as "1", "3" or "4", goes to
		// deleteFromMessage along with its type.
		if("0".equals(mEventEntity.type)){
			return mApp.mDataBaseHelper.deleteAlarmMessage(gwID, mEventEntity.msgID, mEventEntity.devID, mEventEntity.type);
		}else if("2".equals(mEventEntity.type)){
			return mApp.mDataBaseHelper.deleteFromSocial(gwID, mEventEntity.msgID);
		}else {
			return mApp.mDataBaseHelper.deleteFromMessage(gwID, mEventEntity.msgID, mEventEntity.type);
		}
	}

}
