// Replacement for the gateway SDK's device endpoint record (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

import java.io.Serializable;

public class DeviceEPInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ep, epType, epName, epData, epStatus;

	public String getEp() { return ep; }
	public void setEp(String ep) { this.ep = ep; }
	public String getEpType() { return epType; }
	public void setEpType(String epType) { this.epType = epType; }
	public String getEpName() { return epName; }
	public void setEpName(String epName) { this.epName = epName; }
	public String getEpData() { return epData; }
	public void setEpData(String epData) { this.epData = epData; }
	public String getEpStatus() { return epStatus; }
	public void setEpStatus(String epStatus) { this.epStatus = epStatus; }
}
