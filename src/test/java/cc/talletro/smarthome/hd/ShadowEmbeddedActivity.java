/*
 * Robolectric shadow for Activity: getParent falls back to the framework's mParent field when
 * ShadowActivity holds no parent, so activities hosted by an ActivityGroup report it.
 */
package cc.talletro.smarthome.hd;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Lets a child of an ActivityGroup see its real parent (ShadowActivity only returns a stored one). */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	public Activity getParent() {
		Activity stored = super.getParent();
		// A stored parent always wins; only a null one triggers the reflective read.
		return stored != null ? stored : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
