// Replacement for the gateway SDK's room record (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

public class RoomInfo {
	private String gwID, roomID, name, icon;

	public String getGwID() { return gwID; }
	public void setGwID(String gwID) { this.gwID = gwID; }
	public String getRoomID() { return roomID; }
	public void setRoomID(String roomID) { this.roomID = roomID; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
}
