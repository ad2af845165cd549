package cc.talletro.smarthome.hd.timingscene;

/**
 * A group of timed scenes that is switched on or off as a whole.
 */
public class TimingSceneGroupInfo {
	public String groupID;
	public String groupName;
	public String groupStatus;
}
