/*
 * Shows camera names as single TextView rows supplied by AbstractIconTextSimpleAdapter. Each row
 * is styled with the popup menu's minimum height, normal text appearance, highlight colour and a
 * monitor icon on the left. No edit click handler is supplied.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.camera.CameraInfo;

import java.util.List;

public class MonitorInfoAdapter extends AbstractIconTextSimpleAdapter<CameraInfo> {

	public MonitorInfoAdapter(Context context, List<CameraInfo> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, CameraInfo item) {
		TextView textView = (TextView) view;
		int minsize = (int) context.getResources().getDimension(
				R.dimen.action_popmenu_min_height);
		textView.setMinHeight(minsize);
		// The text appearance is applied before setTextColor, so the highlight colour state list
		// replaces the colour that the appearance sets.
		textView.setTextAppearance(context, R.style.CMWidget_TextView_Normal);
		textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_highlight));
		textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.monitor_item_icon_selector, 0, 0, 0);
		textView.setText(item.camName);
	}

	@Override
	public android.view.View.OnClickListener setEditableClickListener(
			int pos, CameraInfo item) {
		return null;
	}

}
