// Replacement for the gateway SDK's infrared key record (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

public class DeviceIRInfo {
	private String gwID, devID, ep, keyset, irType, code, name, status;

	public String getGwID() { return gwID; }
	public void setGwID(String gwID) { this.gwID = gwID; }
	public String getDevID() { return devID; }
	public void setDevID(String devID) { this.devID = devID; }
	public String getEp() { return ep; }
	public void setEp(String ep) { this.ep = ep; }
	public String getKeyset() { return keyset; }
	public void setKeyset(String keyset) { this.keyset = keyset; }
	public String getIRType() { return irType; }
	public void setIRType(String irType) { this.irType = irType; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
