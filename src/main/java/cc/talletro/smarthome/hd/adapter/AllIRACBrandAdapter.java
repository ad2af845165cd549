/*
 * Lists AC brands as single text rows in the shared drop-down item layout, whose root view
 * bindView treats as a TextView holding the brand name.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.uirc.parse.BrandParse;
import cc.talletro.smarthome.hd.R;

import java.util.List;

public class AllIRACBrandAdapter extends WLBaseAdapter<BrandParse.ACBrand> {

	public AllIRACBrandAdapter(Context context, List<BrandParse.ACBrand> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.common_task_drop_item, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, BrandParse.ACBrand item) {

		TextView textView = (TextView) view;
		textView.setText(item.getName());
	}

	/**
	 * The filter value is the same name shown in the row.
	 */
	@Override
	public String filterItemValue(BrandParse.ACBrand value, int pos) {
		return value.getName();
	}

}
