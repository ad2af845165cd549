/* Replacement for the com.yuantuo.customview ListPopupWindow backport: the platform class does the work. */
package com.yuantuo.customview.ui;

import android.content.Context;

public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context) {
		super(context);
	}
}
