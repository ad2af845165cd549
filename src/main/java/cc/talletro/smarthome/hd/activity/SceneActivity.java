/*
 * Shows SceneFragment as the whole content of this activity, creating it only on a first start.
 */
package cc.talletro.smarthome.hd.activity;

import android.os.Bundle;

import cc.talletro.smarthome.hd.fragment.SceneFragment;

/**
 * The Scene tab's child activity: shows SceneFragment in its content, as MoreActivity does.
 */
public class SceneActivity extends BaseGroupChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			// replace clears the content container before adding; commitAllowingStateLoss commits
			// even after state was saved, though a commit made then is lost on restore.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SceneFragment()).commitAllowingStateLoss();
		}
	}
}
