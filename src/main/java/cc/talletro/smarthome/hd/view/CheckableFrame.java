package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A frame around a list row that lists can check; a checked frame is tinted and tells its child.
 */
public class CheckableFrame extends FrameLayout implements Checkable {

	private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
	private boolean mChecked;

	public CheckableFrame(Context context) {
		super(context);
		StateListDrawable background = new StateListDrawable();
		background.addState(CHECKED_STATE, new ColorDrawable(0x5533B5E5));
		background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		setBackgroundDrawable(background);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
			if (getChildAt(0) instanceof Checkable)
				((Checkable) getChildAt(0)).setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked)
			mergeDrawableStates(state, CHECKED_STATE);
		return state;
	}
}
