/*
 * Shows each SimpleModulEntity as a text row with its icon drawn to the left of its name, and rows
 * offer no edit action.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.talletro.smarthome.hd.entity.SimpleModulEntity;

import java.util.List;

public class SimpleModulTypeEntityAdapter extends AbstractIconTextSimpleAdapter {

	public SimpleModulTypeEntityAdapter(Context context, List<? extends SimpleModulEntity> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, Object item) {
		SimpleModulEntity entity = (SimpleModulEntity)item;
		TextView textView = (TextView)view;
		textView.setText(entity.mName);
		// mIcon is passed as a drawable resource ID to the base class's resources, and the
		// drawable keeps its intrinsic size.
		textView.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(entity.mIcon), null, null, null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, Object item) {
		return null;
	}
}
