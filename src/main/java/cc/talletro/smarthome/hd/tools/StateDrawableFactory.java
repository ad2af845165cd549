/*
 * Builds a StateListDrawable from a normal drawable and an "other" one. A separate checked
 * drawable may be set through the Builder before create.
 */
package cc.talletro.smarthome.hd.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state drawables: one drawable for the normal state, another for pressed, selected,
 * activated and checked (checked may be given its own).
 */
public class StateDrawableFactory {

	public static Builder makeSimpleStateDrawable(Context context, Drawable normal, Drawable other) {
		return new Builder(normal, other);
	}

	public static class Builder {
		private final Drawable mNormal;
		private final Drawable mOther;
		private Drawable mChecked;

		Builder(Drawable normal, Drawable other) {
			mNormal = normal;
			mOther = other;
			// Checked shows the other drawable unless setChecked replaces it.
			mChecked = other;
		}

		public Builder setChecked(Drawable checked) {
			mChecked = checked;
			return this;
		}

		public Drawable create() {
			// StateListDrawable uses the first state set that matches, so order decides ties. A
			// view both pressed and checked shows mOther. The empty set matches every state, so it
			// must come last as the fallback.
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed }, mOther);
			drawable.addState(new int[] { android.R.attr.state_checked }, mChecked);
			drawable.addState(new int[] { android.R.attr.state_selected }, mOther);
			drawable.addState(new int[] { android.R.attr.state_activated }, mOther);
			drawable.addState(new int[0], mNormal);
			return drawable;
		}
	}
}
