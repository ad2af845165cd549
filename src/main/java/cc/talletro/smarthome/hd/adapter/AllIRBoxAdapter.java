/*
 * Lists STBParse.Box entries as single text rows in the shared drop-down item layout, whose root
 * view bindView treats as a TextView holding the name.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.uirc.parse.STBParse;
import cc.talletro.smarthome.hd.R;

import java.util.List;

public class AllIRBoxAdapter extends WLBaseAdapter<STBParse.Box> {

	public AllIRBoxAdapter(Context context, List<STBParse.Box> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.common_task_drop_item, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, STBParse.Box item) {

		TextView textView = (TextView) view;
		textView.setText(item.getName());
	}

	/**
	 * The filter value is the same name shown in the row.
	 */
	@Override
	public String filterItemValue(STBParse.Box value, int pos) {
		return value.getName();
	}

}
