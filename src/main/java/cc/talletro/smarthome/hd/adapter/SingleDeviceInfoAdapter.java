/*
 * Displays plain character sequences, one per row, with no icon and no edit action.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class SingleDeviceInfoAdapter extends AbstractIconTextSimpleAdapter<CharSequence> {

	public SingleDeviceInfoAdapter(Context context, List<CharSequence> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, CharSequence item) {
		TextView textView = (TextView)view;
		// The whole row view is cast to a TextView, so the row's root view must be one.
		textView.setText(item);
    }

	@Override
	public View.OnClickListener setEditableClickListener(int pos, CharSequence item) {
		return null;
	}
}
