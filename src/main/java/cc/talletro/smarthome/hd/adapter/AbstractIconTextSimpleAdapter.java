/*
 * Builds each row in code as a centred CheckedTextView with the same padding on all sides and
 * between icon and text, so subclasses only fill it in bindView; edit mode comes from
 * EditableBaseAdapter.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Rows of one CheckedTextView; subclasses set its text and icon in bindView.
 */
public abstract class AbstractIconTextSimpleAdapter<T> extends EditableBaseAdapter<T> {

	public AbstractIconTextSimpleAdapter(Context context, List<T> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		CheckedTextView view = new CheckedTextView(context);
		// 8 dp in pixels, truncated by the cast: density 2.0 gives 16, 0.75 gives 6, 1.33 gives
		// 10.
		int pad = (int) (8 * mResources.getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setCompoundDrawablePadding(pad);
		view.setGravity(Gravity.CENTER);
		// AbsListView.LayoutParams because the parent is a list; the row spans the full width and
		// is as tall as its content.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
