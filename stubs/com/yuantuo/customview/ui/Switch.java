/* Replacement for the com.yuantuo.customview Switch backport: the platform Switch does the work. */
package com.yuantuo.customview.ui;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
