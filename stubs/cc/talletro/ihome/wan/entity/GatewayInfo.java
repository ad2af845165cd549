// Replacement for the gateway SDK's gateway record (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gwID, gwPwd, gwIP, time;

	public String getGwID() { return gwID; }
	public void setGwID(String gwID) { this.gwID = gwID; }
	public String getGwPwd() { return gwPwd; }
	public void setGwPwd(String gwPwd) { this.gwPwd = gwPwd; }
	public String getGwIP() { return gwIP; }
	public void setGwIP(String gwIP) { this.gwIP = gwIP; }
	/** the gateway's clock, epoch milliseconds as text */
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }

	/** the id, as a list of gateways shows it */
	@Override
	public String toString() { return gwID; }
}
