// Replacement for the gateway SDK's scene record (the SDK can't be had).
package cc.talletro.ihome.wan.entity;

import java.io.Serializable;

/** A scene; status "2" runs it. */
public class SceneInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String gwID, sceneID, name, icon, status;

	public String getGwID() { return gwID; }
	public void setGwID(String gwID) { this.gwID = gwID; }
	public String getSceneID() { return sceneID; }
	public void setSceneID(String sceneID) { this.sceneID = sceneID; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }

	@Override
	public SceneInfo clone() {
		try {
			return (SceneInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
