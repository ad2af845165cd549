// Replacement for the gateway SDK's callback interface: one method per kind of answer the app handles.
package cc.talletro.ihome.wan;

import java.util.List;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONObject;

/** Called on the SDK's own thread. A cause of 0 is success. */
public interface NetCallback {
	void ConnectServer(int cause);

	void ConnectGateway(int cause, String gwID, GatewayInfo info);

	void DisConnectGateway(int cause, String gwID);

	/** answer to a gateway setting (password) */
	void GatewayData(int cause, String gwID);

	void GatewayDown(String gwID);

	/** devices up, one info per endpoint; isList: the whole list of the gateway */
	void DeviceUp(String gwID, List<DeviceInfo> devices, boolean isList);

	void DeviceData(String gwID, String devID, DeviceEPInfo epInfo);

	void DeviceDown(String gwID, String devID);

	/** action: "0" list, "1" added, "2" changed, "3" deleted, "4" switched */
	void SceneData(String gwID, String action, List<SceneInfo> scenes);

	/** the tasks of one device endpoint in a scene (all of them; empty after a delete) */
	void TaskData(String gwID, String sceneID, String devID, String ep, List<TaskInfo> tasks);

	/** timer groups, each {groupID, groupName, groupStatus, scenes: [{sceneID, time, weekday}]} */
	void TimingSceneData(String gwID, List<JSONObject> groups);

	/** alarms kept by the gateway, each {devID, epType, time} */
	void AlarmData(String gwID, List<JSONObject> alarms);

	/** status "3" learning started, "4" keys saved */
	void DeviceIRData(String gwID, String devID, String status, List<DeviceIRInfo> keys);

	void DeviceRssi(String gwID, String devID, int rssi);

	/** scenes bound to the endpoints of a device: ep to sceneID */
	void DeviceBindScene(String gwID, String devID, java.util.Map<String, String> epScenes);

	/** social messages, each {time, from, text} */
	void SocialData(String gwID, List<JSONObject> messages);
}
