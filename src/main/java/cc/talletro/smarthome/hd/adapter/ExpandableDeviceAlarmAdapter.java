/*
 * Shows alarms grouped by device in an expandable list. Each group header carries the device name,
 * an arrow for its expanded state and a red badge counting its child alarms, and each child shows
 * the device name and the alarm time. In editing mode delete icons appear on both headers and
 * children. A delete wraps the alarm in a MessageEventEntity and runs its delete. A child delete
 * also removes the row from the local list, while a group delete, or removing a group's last
 * child, posts a MessageEvent on the default EventBus.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.MessageEventEntity;
import cc.talletro.smarthome.hd.entity.MsgAlarmEntity;
import cc.talletro.smarthome.hd.event.MessageEvent;
import cc.talletro.smarthome.hd.utils.DateUtil;
import cc.talletro.smarthome.hd.view.BadgeView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ExpandableDeviceAlarmAdapter extends
		Editable2ExpandableBaseAdapter<MsgAlarmEntity, MsgAlarmEntity> {

	public ExpandableDeviceAlarmAdapter(Context context,
			List<MsgAlarmEntity> groupData,
			List<List<MsgAlarmEntity>> childData) {
		super(context, groupData, childData);
	}

	@Override
	protected View newGroupView(Context context, LayoutInflater inflater,
			ViewGroup parent, int groupPosition, boolean isExpanded) {
		return inflater.inflate(R.layout.item_expandable_device_alarm_title,
				parent, false);
	}

	@Override
	protected void bindGroupView(Context context, View view,
			int groupPosition, boolean isExpanded, MsgAlarmEntity groupItem) {
		TextView alarmDeviceGroup = (TextView) view.findViewById(R.id.alarm_device_name);
		alarmDeviceGroup.setText(groupItem.devName);

		TextView alarmCount = (TextView) view.findViewById(R.id.alarm_count);
		// The badge is found by android.R.id.custom and built only when absent. Giving it that id
		// is what lets later binds of a recycled header find it, instead of creating another
		// badge.
		BadgeView countView = (BadgeView) view
				.findViewById(android.R.id.custom);
		if (countView == null) {
			countView = new BadgeView(context, alarmCount);
			countView.setId(android.R.id.custom);
			countView.setBadgePosition(2);
			countView.setBadgeBackgroundColor(Color.RED);
			countView.show();
		}
		// The badge shows the size of this group's child list, so three alarms show "3". It is
		// recomputed on every bind, so a deletion shows once the list redraws.
		int count = getChildData().get(groupPosition).size();
		countView.setText(count + "");
		ImageView delGroupData = (ImageView) view.findViewById(R.id.hidden_del_group);
		if (mIsEditingMode) {
			delGroupData.setVisibility(View.VISIBLE);
		} else {
			delGroupData.setVisibility(View.INVISIBLE);
		}

		delGroupData.setOnClickListener(setEditableGroupClickListener(
				groupPosition, groupItem));

		// The arrow drawable on the left flips between down and right with isExpanded, using the
		// mid content margin as padding.
		alarmDeviceGroup.setCompoundDrawablePadding(mResources
				.getDimensionPixelOffset(R.dimen.content_margin_mid));
		if (isExpanded) {
			alarmDeviceGroup.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wl_menu_indicator_down_arrow, 0, 0, 0);
		} else {
			alarmDeviceGroup.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wl_menu_indicator_right_arrow, 0, 0, 0);
		}
	}


	@Override
	protected View newChildView(Context context, LayoutInflater inflater,
			ViewGroup parent, int groupPosition, int childPosition,
			boolean isLastChild) {
		// Children reuse the single-line operation row layout: textView1 holds the device name and
		// textView2 the alarm time.
		return inflater.inflate(R.layout.item_event_operate_msg,
				parent, false);
	}

	@Override
	protected void bindChildView(Context context, View view, int groupPosition,
			int childPosition, boolean isLastChild, MsgAlarmEntity childItem) {
		ImageView delChildData = (ImageView) view.findViewById(R.id.hidden_x);
		delChildData.setVisibility(View.INVISIBLE);
		
		TextView alarmDeviceChild = (TextView) view.findViewById(R.id.textView1);
		TextView timeView = (TextView) view.findViewById(R.id.textView2);
		// alarmTime must parse as a decimal long, or NumberFormatException aborts the bind.
		timeView.setText(DateUtil.getTime(mContext, Long.parseLong(childItem.alarmTime)));
		String formatString = "";
		// Only a non-empty devName is shown. Otherwise the text is set to an empty string.
		if (null != childItem.devName && !"".equals(childItem.devName)) {
			formatString = childItem.devName;
		}
		alarmDeviceChild.setText(formatString);
		if(mIsEditingMode) {
			delChildData.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.INVISIBLE);
		} else {
			delChildData.setVisibility(View.INVISIBLE);
			timeView.setVisibility(View.VISIBLE);
		}
		delChildData.setOnClickListener(setEditableChildClickListener(groupPosition,
				childPosition, childItem));
	}

	@Override
	public View.OnClickListener setEditableGroupClickListener(int pos, MsgAlarmEntity item) {
		// The group listener is built from the item alone, since onDeleteGroupClick needs no
		// position.
		return new DeleteGroupListener(item);
	}

	@Override
	public View.OnClickListener setEditableChildClickListener(int gpos, int cpos, MsgAlarmEntity item) {
		// The child listener keeps the group position so onDeleteChildClick knows which child list
		// to edit. The child position is not passed on.
		return new DeleteChildListener(gpos, item);
	}

	@Override
	public void onDeleteGroupClick(MsgAlarmEntity item) {
		// A group delete runs on a MessageEventEntity built from the header's alarm entity. The
		// local lists are left unchanged, and only the EventBus post signals the result.
		MessageEventEntity messageEventEntity = new MessageEventEntity(item);
		boolean success = messageEventEntity.runDelete(messageEventEntity);
		if (success) {
			MessageEvent messageEvent = new MessageEvent("0");
			EventBus.getDefault().post(messageEvent);
		}
	}

	@Override
	public void onDeleteChildClick(int gpos, MsgAlarmEntity item) {
		MessageEventEntity messageEventEntity = new MessageEventEntity(item);
		boolean success = messageEventEntity.runDelete(messageEventEntity);
		if (success) {
			List<List<MsgAlarmEntity>> children = getChildData();
			List<MsgAlarmEntity> specifyChildData = children.get(gpos);
			// Removal matches the item object, so the child list at gpos must still hold it for
			// the row to disappear.
			specifyChildData.remove(item);
			notifyDataSetChanged();
			// last alarm of this group removed: post a message event
			if (specifyChildData.size() == 0) {
				MessageEvent messageEvent = new MessageEvent("0");
				EventBus.getDefault().post(messageEvent);
			}
		}
	}

}
