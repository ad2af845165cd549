/*
 * Lists devices that can be added to a scene, keeping a selected flag per row and, per position,
 * the on and off tasks read from each row's view. bindView gives the row view this adapter and its
 * position, restores its checkbox from mBitSetSelected, stamps the scene ID on the view's task
 * entity and refreshes that position's task record. onSelection toggles a bit and redraws, so the
 * checkbox follows on the next bind; the scene ID should be set before rows are bound.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.fragment.task.AddDeviceToSceneFragment;
import cc.talletro.smarthome.hd.view.AddDeviceToSceneView;

import java.util.BitSet;
import java.util.List;

public class AddDeviceToSceneAdapter extends WLBaseAdapter<DeviceInfo> {

	/**
	 * Keyed by list position; an entry is created on a row's first bind and overwritten with that
	 * row's view data on every later bind.
	 */
	private SparseArrayCompat<AddDeviceToSceneFragment.OneKeyTasksInfo> mOneKeyTaskArray;
	/**
	 * Holds the checkbox of whichever row was bound last.
	 */
	private CheckBox mCheckBox;
	private BitSet mBitSetSelected;
	private BitSet mBitSetChecked;
	private String mSceneID;

	public AddDeviceToSceneAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
		mOneKeyTaskArray = new SparseArrayCompat<AddDeviceToSceneFragment.OneKeyTasksInfo>();
		mBitSetSelected = new BitSet();
		mBitSetChecked = new BitSet();
	}

	public BitSet getBitSetChecked() {
		return mBitSetChecked;
	}

	public BitSet getBitSetSelected() {
		return mBitSetSelected;
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_add_device_to_scene_view, parent,
				false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			DeviceInfo item) {
		AddDeviceToSceneView adDeviceToSceneView = (AddDeviceToSceneView) view
				.findViewById(R.id.add_device_view);
		adDeviceToSceneView.setAdapter(this);
		adDeviceToSceneView.setCurrentPos(pos);
		adDeviceToSceneView.setDeviceInfo(item);
		mCheckBox = adDeviceToSceneView.getCheckBox();
		mCheckBox.setChecked(mBitSetSelected.get(pos));

		TaskEntity taskEntity = adDeviceToSceneView.getTaskEntity();
		taskEntity.sceneID = mSceneID;

		AddDeviceToSceneFragment.OneKeyTasksInfo oti = mOneKeyTaskArray.get(pos);
		if (oti == null) {
			oti = new AddDeviceToSceneFragment.OneKeyTasksInfo();
			mOneKeyTaskArray.put(pos, oti);
		}
		oti.setTaskEntity(taskEntity);
		oti.setTaskOn(adDeviceToSceneView.getONTaskInfo());
		oti.setTaskOff(adDeviceToSceneView.getOFFTaskInfo());
	}

	public void onSelection(int pos) {
		// Flips one bit, e.g. position 3 from false to true, then rebinds the visible rows.
		mBitSetSelected.set(pos, !mBitSetSelected.get(pos));
		notifyDataSetChanged();
	}

	public void setSceneID(String sceneID) {
		mSceneID = sceneID;
	}

	public String getSceneID() {
		return mSceneID;
	}

	public SparseArrayCompat<AddDeviceToSceneFragment.OneKeyTasksInfo> getTaskInfoArray() {
		return mOneKeyTaskArray;
	}

}
