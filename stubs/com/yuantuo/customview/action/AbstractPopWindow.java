/* Replacement for the com.yuantuo.customview pop window base: a focusable PopupWindow. */
package com.yuantuo.customview.action;

import android.content.Context;
import android.widget.PopupWindow;

public abstract class AbstractPopWindow extends PopupWindow {

	public interface OnActionPopMenuItemSelectListener {
		void onActionPopMenuItemSelect(int pos);
	}

	public AbstractPopWindow(Context context) {
		super(context);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public boolean isShown() {
		return isShowing();
	}

	public void setLayoutParams(int width, int height) {
		setWidth(width);
		setHeight(height);
	}
}
