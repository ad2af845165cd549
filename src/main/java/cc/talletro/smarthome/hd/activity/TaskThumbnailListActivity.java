/*
 * Shows TaskThumbnailListFragment for one scene, titles the action bar with that scene's name and
 * passes all intent extras on as the fragment's arguments.
 */
package cc.talletro.smarthome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.fragment.task.TaskThumbnailListFragment;

/**
 * The tasks of one scene on a phone screen; the intent carries the scene as "extra_scene_info".
 */
public class TaskThumbnailListActivity extends NestGatewayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and up button are set only on a first start, together with the fragment.
		if (savedInstanceState == null) {
			// The intent must carry a SceneInfo under this key: the title is read from it with no
			// null check.
			SceneInfo info = (SceneInfo) getIntent().getSerializableExtra("extra_scene_info");
			getCompatActionBar().setDisplayHomeAsUpEnabled(true);
			getCompatActionBar().setTitle(info.getName());
			TaskThumbnailListFragment fragment = new TaskThumbnailListFragment();
			fragment.setArguments(getIntent().getExtras());
			// The tag lets the fragment be found again through findFragmentByTag.
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment, TaskThumbnailListFragment.TAG).commit();
		}
	}
}
