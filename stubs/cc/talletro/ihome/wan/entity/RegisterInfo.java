// Replacement for the gateway SDK's client registration (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

/** Identifies this client to the gateway; the phone data rides along with it. */
public class RegisterInfo {
	private final String id;
	private String simId, netCountryIso, netOperator, netOperatorName, simSerialNo, simCountryIso, simOperator,
			simOperatorName;
	private int netType;

	public RegisterInfo(String id) { this.id = id; }
	public String getId() { return id; }
	public void setSimId(String v) { simId = v; }
	public void setNetType(int v) { netType = v; }
	public void setNetCountryIso(String v) { netCountryIso = v; }
	public void setNetOperator(String v) { netOperator = v; }
	public void setNetOperatorName(String v) { netOperatorName = v; }
	public void setSimSerialNo(String v) { simSerialNo = v; }
	public void setSimCountryIso(String v) { simCountryIso = v; }
	public void setSimOperator(String v) { simOperator = v; }
	public void setSimOperatorName(String v) { simOperatorName = v; }
}
