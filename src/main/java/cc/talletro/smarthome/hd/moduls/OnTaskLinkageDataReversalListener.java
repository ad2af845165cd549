/*
 * Callback that exposes the current task and linkage device, and returns a TaskInfo rebuilt from a
 * device, linkage mode and task.
 */
package cc.talletro.smarthome.hd.moduls;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.TaskInfo;

public interface OnTaskLinkageDataReversalListener {
	
	public TaskInfo getCurrentTaskInfo();
		
	public TalletroDevice getCurrentLinkageDevice();
	
	public TaskInfo onLinkageDataReversal(TalletroDevice linkageDevice, int linkageMode, TaskInfo taskInfo);
	
}
