/*
 * Callback that supplies a target state and linkage mode and receives a result.
 */
package cc.talletro.smarthome.hd.moduls;

public interface OnTaskAvailableDataReversalListener {

	public String getTargetAvailableState();

	public int getTargetLinkageMode();

	public void setAvailableDataResult(String index);

}
