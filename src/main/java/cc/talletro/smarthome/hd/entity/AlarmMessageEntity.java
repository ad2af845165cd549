/*
 * Holds a single shared instance that carries alarm messages as a group list and a list of child
 * lists, returned by getInstance.
 */
package cc.talletro.smarthome.hd.entity;

import java.util.List;

public class AlarmMessageEntity {
	
	/** 报警信息-组用数据 */
	public List<MsgAlarmEntity> alarmGroupMsg;
	/** 报警信息-子项用数据 */
	public List<List<MsgAlarmEntity>> alarmChildMsg;
	
	/**
	 * Created eagerly when the class loads. Because the constructor is private, this is the only
	 * instance.
	 */
	public static AlarmMessageEntity alarmMessageEntity = new AlarmMessageEntity();
	
	private AlarmMessageEntity(){
		
		
	}
	
	public static AlarmMessageEntity getInstance(){
		return alarmMessageEntity;
		
	}

}
