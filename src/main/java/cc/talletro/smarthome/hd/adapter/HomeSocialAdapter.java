/*
 * Shows message events as rows with the event name, a formatted publish time and the event data,
 * and supports the editing mode from EditableBaseAdapter. In editing mode each row shows a delete
 * icon in place of its time label. Tapping the icon goes through DeleteListener to onDeleteClick,
 * which removes the item from the list only after the entity's own delete succeeds.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.MessageEventEntity;
import cc.talletro.smarthome.hd.utils.DateUtil;

import java.util.List;

public class HomeSocialAdapter extends EditableBaseAdapter<MessageEventEntity> {

	public HomeSocialAdapter(Context context, List<MessageEventEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_msg_social, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, MessageEventEntity item) {
		ImageView iconDel = (ImageView) view.findViewById(R.id.hidden_del);
		TextView userName = (TextView) view.findViewById(R.id.user_name);
		TextView publishTime = (TextView) view.findViewById(R.id.publish_time);
		TextView socialContent = (TextView) view.findViewById(R.id.social_content);

		// The listener is built on each bind so that a recycled row always refers to the item it
		// currently shows.
		iconDel.setOnClickListener(setEditableClickListener(pos, item));
		userName.setText(item.epName);
		// item.time is parsed as a long, so it must hold a numeric string, or parseLong throws
		// NumberFormatException.
		publishTime.setText(DateUtil.getTime(mContext,Long.parseLong(item.time)));
		socialContent.setText(item.epData);

		// Both views are toggled between VISIBLE and INVISIBLE rather than GONE, so they keep
		// their layout space and the row does not shift when the mode changes.
		if (mIsEditingMode) {
			iconDel.setVisibility(View.VISIBLE);
			publishTime.setVisibility(View.INVISIBLE);
		} else {
			iconDel.setVisibility(View.INVISIBLE);			
			publishTime.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public android.view.View.OnClickListener setEditableClickListener(int pos, MessageEventEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(MessageEventEntity item) {
		// If the delete fails, the row stays in the list and nothing is redrawn.
		boolean success = item.runDelete(item);
		if (success) {
			getData().remove(item);
			notifyDataSetChanged();
		}
	}

}
