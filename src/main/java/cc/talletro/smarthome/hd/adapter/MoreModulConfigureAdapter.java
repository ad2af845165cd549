/*
 * Shows module settings as TextView rows with each entity's name and its icon on the left, using
 * the popup menu's minimum height and 17sp text. No edit click handler is supplied.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;

import java.util.List;

public class MoreModulConfigureAdapter extends AbstractIconTextSimpleAdapter<MoreSettingModulEntity> {

	public MoreModulConfigureAdapter(Context context, List<MoreSettingModulEntity> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, MoreSettingModulEntity item) {
		TextView textView = (TextView) view;
		int minsize = (int) context.getResources().getDimension(
				R.dimen.action_popmenu_min_height);
		textView.setMinHeight(minsize);
		// A single float argument to setTextSize is read as scaled pixels (sp).
		textView.setTextSize(17f);
		textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_highlight));
		textView.setText(item.mName);
		// item.mIcon must be a drawable resource id; the icon's bounds come from its intrinsic
		// size.
		Drawable drawable = mResources.getDrawable(item.mIcon);
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public android.view.View.OnClickListener setEditableClickListener(
			int pos, MoreSettingModulEntity item) {
		return null;
	}

}
