/*
 * Groups the automatic and timer tasks of one target, identified by gateway, device, scene, type
 * and endpoint, and passes it between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order. equals compares only the
 * six identifying strings and ignores both task lists.
 */
package cc.talletro.smarthome.hd.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.smarthome.hd.collect.Lists;

import java.util.List;

public class TaskEntity implements Parcelable{

	public String gwID;
	public String devID;
	public String sceneID;
	public String type;
	public String ep;
	public String epType;
	/**
	 * Both lists start empty and are replaced by the lists read back when an entity is
	 * unparcelled.
	 */
	public List<TaskInfo> autoTaskList = Lists.newArrayList();
	public List<TaskInfo> timerTaskList = Lists.newArrayList();

	public TaskEntity() {}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gwID);
		dest.writeString(devID);
		dest.writeString(sceneID);
		dest.writeString(type);
		dest.writeString(ep);
		dest.writeString(epType);
		// writeList records the class of each element, which is why the reader below passes
		// TaskInfo's class loader to rebuild the items.
		dest.writeList(autoTaskList);
		dest.writeList(timerTaskList);
	}
	
	public static final Parcelable.Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
		@Override
		public TaskEntity createFromParcel(Parcel source) {
			return new TaskEntity(source);
		}

		@Override
		public TaskEntity[] newArray(int size) {
			return new TaskEntity[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Swapping any two reads would
	 * shift every later value.
	 */
	private TaskEntity(Parcel in) {
		this.gwID = in.readString();
		this.devID = in.readString();
		this.sceneID = in.readString();
		this.type = in.readString();
		this.ep = in.readString();
		this.epType = in.readString();
		this.autoTaskList = in.readArrayList(TaskInfo.class.getClassLoader());
		this.timerTaskList = in.readArrayList(TaskInfo.class.getClassLoader());
	}
	
	@Override
	public boolean equals(Object o) {
		// Two tasks with equal strings match even when their task lists differ. A null field
		// matches only a null field.
		if(o instanceof TaskEntity){
			TaskEntity mNewTask = (TaskEntity) o;
			return (TextUtils.equals(gwID, mNewTask.gwID) && 
					TextUtils.equals(devID, mNewTask.devID) && 
					TextUtils.equals(sceneID, mNewTask.sceneID) && 
					TextUtils.equals(type, mNewTask.type) &&
					TextUtils.equals(ep, mNewTask.ep) &&
					TextUtils.equals(epType, mNewTask.epType));
		}else{
			return super.equals(o);
		}
	}

}
