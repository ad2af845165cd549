/* Replacement for the com.yuantuo.customview pop menu: a titled list in a pop window. */
package com.yuantuo.customview.action.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuantuo.customview.action.AbstractPopWindow;

public class ActionPopMenu extends AbstractPopWindow {

	private final Context mContext;
	private final TextView mTitle;
	private final ListView mList;
	private OnActionPopMenuItemSelectListener mListener;

	public ActionPopMenu(Context context) {
		super(context);
		mContext = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitle = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mTitle.setPadding(pad, pad, pad, pad);
		mTitle.setTextSize(18);
		root.addView(mTitle);
		mList = new ListView(context);
		mList.setOnItemClickListener((parent, view, position, id) -> {
			dismiss();
			if (mListener != null)
				mListener.onActionPopMenuItemSelect(position);
		});
		root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	public void setTitle(int title) {
		mTitle.setText(title);
	}

	public void setTitleBackground(int colorRes) {
		mTitle.setBackgroundColor(mContext.getResources().getColor(colorRes));
	}

	public void setDivider(Drawable divider) {
		mList.setDivider(divider);
	}

	public void setAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	public void setOnActionPopMenuItemSelectListener(OnActionPopMenuItemSelectListener listener) {
		mListener = listener;
	}
}
