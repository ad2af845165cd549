package cc.talletro.smarthome.hd.timingscene;

/**
 * A scene started at a time on some weekdays, within a timing group.
 */
public class TimingSceneInfo {
	public String sceneID;
	public String sceneIcon;
	public String sceneName;
	public String time;
	public String weekDay;
	public String groupID;
	public String groupName;
	public String groupStatus;
}
