package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge over a corner of a target view. The target is put into a frame that takes
 * its place in the parent, with the badge on top. It stays hidden until show().
 */
public class BadgeView extends TextView {

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.RIGHT, Gravity.TOP | Gravity.LEFT,
			Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };
	private final GradientDrawable mBackground = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (4 * density);
		setPadding(2 * pad, 0, 2 * pad, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		mBackground.setCornerRadius(8 * density);
		setBadgeBackgroundColor(Color.RED);
		setBackgroundDrawable(mBackground);
		setVisibility(GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, GRAVITY[2]));
		parent.addView(frame, index, params);
	}

	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITY[position < 0 || position > 5 ? 0 : position];
		requestLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
