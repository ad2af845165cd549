/*
 * Shows one child view per adapter item in a single horizontal row that starts at the left
 * padding, and lets the user drag the row sideways with the scroll kept inside the row's width.
 * Every data change rebuilds the children through refresh, which hands each existing child back to
 * the adapter for reuse so that child index always equals item position. All touches go to a
 * GestureDetector. Taps and long presses are matched to a child by hit-testing in scrolled
 * coordinates and passed to clickItem or longClickItem.
 */
package cc.talletro.smarthome.hd.view.gallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A row of all the adapter's items from the left edge, scrolled sideways by dragging. Child i
 * is the view of item i.
 */
public class LeftGallery extends LeftAdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final GestureDetector mGestureDetector;
	/**
	 * Registered only on the current adapter; a change and an invalidation both rebuild every
	 * child.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public LeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent return true, so the later events of
				// the gesture still reach this view.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int i = indexAt(e);
				if (i >= 0)
					clickItem(getChildAt(i), i);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int i = indexAt(e);
				// Haptic feedback follows only when longClickItem reports that it handled the
				// press.
				if (i >= 0 && longClickItem(getChildAt(i), i))
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The limit is the last child's right edge minus the view width, for example 900 -
				// 600 = 300. A row narrower than the view gives a negative limit, which the outer
				// max turns into 0.
				int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
				return true;
			}
		});
	}

	private int indexAt(MotionEvent e) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			// Hit rects are in content coordinates, so the touch x is shifted by the horizontal
			// scroll; vertical scroll is always 0 here.
			if (rect.contains((int) e.getX() + getScrollX(), (int) e.getY()))
				return i;
		}
		return -1;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaching from the previous adapter stops its changes from rebuilding this view.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		refresh();
	}

	private void refresh() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Past the current child count this is null, so the adapter builds a new view.
			View old = getChildAt(i);
			View view = mAdapter.getView(i, old, this);
			// A different view replaces the old one at the same index, which keeps child i bound
			// to item i.
			if (view != old) {
				if (old != null)
					removeViewInLayout(old);
				LayoutParams params = view.getLayoutParams();
				addViewInLayout(view, i, params != null ? params : generateDefaultLayoutParams(), true);
			}
		}
		// Drops leftover children when the item count shrank; for example, 5 children and 3 items
		// removes 2 from index 3.
		if (getChildCount() > count)
			removeViewsInLayout(count, getChildCount() - count);
		// refreshes the empty view
		setEmptyView(getEmptyView());
		// The InLayout add and remove calls do not request a layout by themselves.
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null)
			scrollTo(child.getLeft(), 0);
	}

	@Override
	public int getFirstVisiblePosition() {
		int i = 0;
		// Stops at the last child, so the result never exceeds count - 1. With children 200 wide
		// and scrollX 450, the right edges 200 and 400 are passed and the result is 2.
		while (i < getChildCount() - 1 && getChildAt(i).getRight() <= getScrollX())
			i++;
		return i;
	}

	@Override
	public int getLastVisiblePosition() {
		// With no children the result is -1, while getFirstVisiblePosition gives 0.
		int i = getChildCount() - 1;
		while (i > 0 && getChildAt(i).getLeft() >= getScrollX() + getWidth())
			i--;
		return i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Width is unbounded so each child keeps its own width; height is bounded by the
			// parent spec minus vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The width comes from the parent spec, not from the sum of the children; the rest of the
		// row is reached by scrolling.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit edge to edge with no gap, so the last child's right edge is the row end
			// that onScroll clamps to.
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
