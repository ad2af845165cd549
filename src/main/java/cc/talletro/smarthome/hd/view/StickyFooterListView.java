package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list whose sticky view (a sibling drawn over it) follows the last row, and stays at the
 * list's bottom edge while the rows are taller than the list.
 */
public class StickyFooterListView extends ListView {

	private final View mSpace;
	private View mSticky;

	public StickyFooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpace = new View(context);
		addFooterView(mSpace, null, false);
	}

	public void setStickyView(View sticky) {
		mSticky = sticky;
		requestLayout();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSticky == null)
			return;
		int height = mSticky.getHeight();
		if (mSpace.getHeight() != height)
			mSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		// the footer space is a child only while it is on screen
		int top = mSpace.getParent() == this ? mSpace.getTop() : getHeight();
		top = Math.min(top, getHeight() - height);
		mSticky.setTranslationY(getTop() + top - mSticky.getTop());
	}
}
