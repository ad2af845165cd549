/*
 * Wraps every group and child row in a CheckableFrame so rows can show a checked state, while
 * subclasses still create and bind the inner views. A fresh row gets a new frame around a newly
 * made inner view; a recycled convertView is taken to be such a frame with the inner view as its
 * first child, and binding always goes to that inner view.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.smarthome.hd.view.CheckableFrame;

import java.util.List;

public abstract class EditableExpandableBaseAdapter<G, C> extends
		WLBaseExpandableAdapter<G, C> {

	public EditableExpandableBaseAdapter(Context context, List<G> groupData,
			List<List<C>> childData) {
		super(context, groupData, childData);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CheckableFrame frame;
		View groupView;
		if (convertView == null) {
			frame = new CheckableFrame(mContext);
			groupView = newGroupView(mContext, mInflater, parent,
					groupPosition, isExpanded);
			frame.addView(groupView);
		} else {
			// Recycled views must come from this adapter; any other view type fails this cast.
			frame = (CheckableFrame) convertView;
			groupView = frame.getChildAt(0);
		}
		bindGroupView(mContext, groupView, groupPosition, isExpanded,
				getGroup(groupPosition));
		return frame;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CheckableFrame frame;
		View childView;
		if (convertView == null) {
			frame = new CheckableFrame(mContext);
			childView = newChildView(mContext, mInflater, parent, groupPosition,
					childPosition, isLastChild);
			frame.addView(childView);
		} else {
			frame = (CheckableFrame) convertView;
			childView = frame.getChildAt(0);
		}
		bindChildView(mContext, childView, groupPosition, childPosition,
				isLastChild, getChild(groupPosition, childPosition));
		return frame;
	}
}
