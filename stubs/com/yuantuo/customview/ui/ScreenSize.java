/* Replacement for the com.yuantuo.customview screen size holder. */
package com.yuantuo.customview.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {

	public static int screenWidth;
	public static int screenHeight;

	public static void getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
