// Replacement for the gateway SDK's device record (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

import java.io.Serializable;

/** One device with one of its endpoints. */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gwID, devID, type, name, roomID, category;
	private DeviceEPInfo devEPInfo;
	private boolean online = true;

	public String getGwID() { return gwID; }
	public void setGwID(String gwID) { this.gwID = gwID; }
	public String getDevID() { return devID; }
	public void setDevID(String devID) { this.devID = devID; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getRoomID() { return roomID; }
	public void setRoomID(String roomID) { this.roomID = roomID; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public DeviceEPInfo getDevEPInfo() { return devEPInfo; }
	public void setDevEPInfo(DeviceEPInfo devEPInfo) { this.devEPInfo = devEPInfo; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
}
