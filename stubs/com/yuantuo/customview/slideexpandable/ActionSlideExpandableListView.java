/*
 * Replacement for the com.yuantuo.customview slide-expandable list: a ListView whose rows hold
 * action views (the ids given to setItemActionListener). When those views sit in a container
 * inside the row, a click on the row opens that container and closes the one open before.
 */
package com.yuantuo.customview.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener mListener;
	private int[] mActionIds = new int[0];
	private int mOpenPosition = -1;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... actionIds) {
		mListener = listener;
		mActionIds = actionIds;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		mOpenPosition = mOpenPosition == position ? -1 : position;
		requestLayout();
		return super.performItemClick(view, position, id);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		boolean changed = false;
		for (int i = 0; i < getChildCount(); i++) {
			final View row = getChildAt(i);
			final int position = getFirstVisiblePosition() + i;
			for (int id : mActionIds) {
				View action = row.findViewById(id);
				if (action == null)
					continue;
				action.setOnClickListener(v -> {
					if (mListener != null)
						mListener.onClick(row, v, position);
				});
				View bar = (View) action.getParent();
				int visibility = position == mOpenPosition ? VISIBLE : GONE;
				if (bar != row && bar.getVisibility() != visibility) {
					bar.setVisibility(visibility);
					changed = true;
				}
			}
		}
		if (changed)
			post(this::requestLayout);
	}
}
