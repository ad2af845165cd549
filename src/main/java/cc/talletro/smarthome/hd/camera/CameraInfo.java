/*
 * Serializable holder of one camera's connection settings. The fields are public and also
 * reachable through getters and setters, though not every field has both.
 */
package cc.talletro.smarthome.hd.camera;

import java.io.Serializable;

/**
 * One stored camera (a T_MONITOR row). camType: 1 IP, 4 and 8 DVR, 11 to 13 and 21 cloud cameras,
 * -1 the "add" tile; camId -1 is a camera not saved yet.
 */
public class CameraInfo implements Serializable {
	/**
	 * Fixed, so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int camId = -1;
	public int camType;
	public String camName;
	public String gwId;
	public String uid;
	public String host;
	/**
	 * Kept as an int here, but insertOrUpdateMonitor writes it to T_MONITOR as a text string.
	 */
	public int port;
	public String username;
	public String password;
	public String bindDev;

	public int getCamId() {
		return camId;
	}

	public void setCamId(int camId) {
		this.camId = camId;
	}

	public void setCamType(int camType) {
		this.camType = camType;
	}

	public String getCamName() {
		return camName;
	}

	public void setCamName(String camName) {
		this.camName = camName;
	}

	public String getGwId() {
		return gwId;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setBindDev(String bindDev) {
		this.bindDev = bindDev;
	}

	@Override
	public String toString() {
		// Username and password are left out, so the string can be logged without them.
		return "CameraInfo{camId=" + camId + ", camType=" + camType + ", camName=" + camName + ", gwId=" + gwId
				+ ", uid=" + uid + ", host=" + host + ", port=" + port + ", bindDev=" + bindDev + "}";
	}
}
