// Replacement for the gateway SDK's scene task record (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

import java.io.Serializable;

/** One task of a scene: a device endpoint's data, with an auto (sensor) or timer trigger. */
public class TaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gwID, sceneID, devID, type, ep, epType, epData, contentID, available, sensorID, sensorEp,
			sensorType, sensorName, sensorCond, sensorData, delay, forward, time, weekday;

	public String getGwID() { return gwID; }
	public void setGwID(String v) { gwID = v; }
	public String getSceneID() { return sceneID; }
	public void setSceneID(String v) { sceneID = v; }
	public String getDevID() { return devID; }
	public void setDevID(String v) { devID = v; }
	public String getType() { return type; }
	public void setType(String v) { type = v; }
	public String getEp() { return ep; }
	public void setEp(String v) { ep = v; }
	public String getEpType() { return epType; }
	public void setEpType(String v) { epType = v; }
	public String getEpData() { return epData; }
	public void setEpData(String v) { epData = v; }
	public String getContentID() { return contentID; }
	public void setContentID(String v) { contentID = v; }
	public String getAvailable() { return available; }
	public void setAvailable(String v) { available = v; }
	public String getSensorID() { return sensorID; }
	public void setSensorID(String v) { sensorID = v; }
	public String getSensorEp() { return sensorEp; }
	public void setSensorEp(String v) { sensorEp = v; }
	public String getSensorType() { return sensorType; }
	public void setSensorType(String v) { sensorType = v; }
	public String getSensorName() { return sensorName; }
	public void setSensorName(String v) { sensorName = v; }
	public String getSensorCond() { return sensorCond; }
	public void setSensorCond(String v) { sensorCond = v; }
	public String getSensorData() { return sensorData; }
	public void setSensorData(String v) { sensorData = v; }
	public String getDelay() { return delay; }
	public void setDelay(String v) { delay = v; }
	public String getForward() { return forward; }
	public void setForward(String v) { forward = v; }
	public String getTime() { return time; }
	public void setTime(String v) { time = v; }
	public String getWeekday() { return weekday; }
	public void setWeekday(String v) { weekday = v; }
}
