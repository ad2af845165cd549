/*
 * Lists devices grouped by category in an expandable list. Each header shows the category name, an
 * expand arrow and an online-to-total count, and each child is a DeviceThumbnailView bound to its
 * device. As children are bound, the adapter keeps mOffLineDevices, a running list of bound
 * devices found offline, which callers read through getOffLineDevices.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.DeviceCategoryModulEntity;
import cc.talletro.smarthome.hd.view.DeviceThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class ExpandableDeviceControlAdapter extends
		EditableExpandableBaseAdapter<DeviceCategoryModulEntity, TalletroDevice> {
    
	/**
	 * Holds only devices that bindChildView has seen, so it reflects rows that have been drawn,
	 * not every child in the data.
	 */
	private List<TalletroDevice> mOffLineDevices = new ArrayList<TalletroDevice>();
	public ExpandableDeviceControlAdapter(Context context,
			List<DeviceCategoryModulEntity> groupData,
			List<List<TalletroDevice>> childData) {
		super(context, groupData, childData);
	}

	@Override
	protected View newGroupView(Context context, LayoutInflater inflater,
			ViewGroup parent, int groupPosition, boolean isExpanded) {
		return inflater.inflate(
                R.layout.item_expandable_device_control_title,
                parent, false);
	}

	@Override
	protected void bindGroupView(Context context, View view, int groupPosition,
			boolean isExpanded, DeviceCategoryModulEntity simpleModulEntity) {
		TextView expandableListTitle = (TextView) view
                .findViewById(R.id.name);
        expandableListTitle.setText(simpleModulEntity.mName);
        expandableListTitle.setCompoundDrawablePadding(mResources.getDimensionPixelOffset(R.dimen.content_margin_mid));
        if (isExpanded) {
            expandableListTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_indicator_down_arrow, 0, 0, 0);
        } else {
            expandableListTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_indicator_right_arrow, 0, 0, 0);
        }

        // show online/total device count of this group
        int onLineCount = 0;
        int deviceCount = 0;
        // If getChildrenList returns null the header shows "0/0". Otherwise five devices with two
        // online show "2/5".
        List<TalletroDevice> deviceList = getChildrenList(groupPosition);
        if (deviceList != null){
        	deviceCount = deviceList.size();
            for(int i = 0; i < deviceCount; i++){
	            if(deviceList.get(i).isDeviceOnLine()){
	            	onLineCount ++;
	            }
            }
        }
        TextView childCountTextView = (TextView) view.findViewById(R.id.state);
        childCountTextView.setText(onLineCount + "/" + deviceCount);

	}

	@Override
	protected View newChildView(Context context, LayoutInflater inflater,
			ViewGroup parent, int groupPosition, int childPosition,
			boolean isLastChild) {
		return inflater.inflate(
                R.layout.device_thumbnail_view_layout,
                parent, false);
	}

	@Override
	protected void bindChildView(Context context, View view, int groupPosition,
			int childPosition, boolean isLastChild, TalletroDevice item) {
		// Removing before the online check refreshes the device's entry on each bind. A device now
		// online is dropped, and an offline device bound many times stays listed once, as long as
		// remove matches it.
		if(mOffLineDevices!=null && mOffLineDevices.size() > 0){
		  mOffLineDevices.remove(item);
		}
		if(!item.isDeviceOnLine()){
            mOffLineDevices.add(item);
		}
		// The child layout's root must be a DeviceThumbnailView, or this cast throws
		// ClassCastException. The view is given both the device and this adapter.
		DeviceThumbnailView dcv = (DeviceThumbnailView) view;
        dcv.attachAdapter(item, this);

	}

    /**
     * Returns the live list itself, so callers see changes from later binds, and anything they
     * change affects this adapter.
     */
    public  List<TalletroDevice> getOffLineDevices(){
        return mOffLineDevices;
    }


}
