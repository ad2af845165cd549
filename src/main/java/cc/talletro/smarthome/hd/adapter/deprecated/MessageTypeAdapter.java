/*
 * Shows each message type entry as a text cell with its name and an icon above it. The icon is a
 * state drawable built from a grayscale copy and the original resource. No edit click listener is
 * supplied, so rows offer no edit action.
 */
package cc.talletro.smarthome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.smarthome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.smarthome.hd.entity.ExtraTypeEntity;
import cc.talletro.smarthome.hd.tools.StateDrawableFactory;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import java.util.List;

@Deprecated
public class MessageTypeAdapter extends AbstractIconTextSimpleAdapter<ExtraTypeEntity> {

	public MessageTypeAdapter(Context context, List<ExtraTypeEntity> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, ExtraTypeEntity item) {
		// The row view is cast directly, so the layout the base class inflates must itself be a
		// TextView or this throws ClassCastException.
		TextView textView = (TextView) view;
		textView.setText(item.mName);

		Drawable icon = mResources.getDrawable(item.mIcon);
		Drawable grayIcon = DisplayUtil.toGrayscaleDrawable(context, icon);
		// The grayscale icon is passed first and the original second; the argument order decides
		// which state shows which version.
		Drawable drawable = StateDrawableFactory.makeSimpleStateDrawable(context, grayIcon, icon).create();
		textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, ExtraTypeEntity item) {
		return null;
	}
}
