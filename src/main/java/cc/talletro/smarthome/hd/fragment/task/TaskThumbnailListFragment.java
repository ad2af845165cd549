/*
 * Shows a scene's tasks as a grid fed by a loader that queries task rows by the scene's gateway ID
 * and scene ID, sorted by device ID. The scene is read from the arguments in onCreate and used
 * again when the loader is built and when devices are added. The grid reloads on every resume and
 * on each scene event, and each load replaces the adapter's list whole. Adding goes through the
 * device dialog, from either the on-screen button or the menu item, which share one id. A tap
 * pushes an AutoTaskFragment that carries the tapped entity.
 */
package cc.talletro.smarthome.hd.fragment.task;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.TaskThumbnailInfoAdapter;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.event.SceneEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.loader.TaskInfoLoader;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * The tasks of one scene (arguments: the SceneInfo under "extra_scene_info"), one thumbnail per
 * device endpoint. The add item picks devices to add; a tap opens the device's auto tasks.
 */
public class TaskThumbnailListFragment extends TalletroFragment {
	public static final String TAG = TaskThumbnailListFragment.class.getSimpleName();
	private static final int LOADER_TASKS = 1;

	private SceneInfo mSceneInfo;
	private TaskThumbnailInfoAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the arguments carry a SceneInfo under this key, because the loader and
		// addDevices use mSceneInfo without checking it.
		mSceneInfo = (SceneInfo) getArguments().getSerializable("extra_scene_info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_thumbnail_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter starts with null data, so the grid shows its empty view until the first load
		// swaps a list in.
		mAdapter = new TaskThumbnailInfoAdapter(getActivity(), null);
		// The view with the menu item's id also serves as an inline add button, so both paths end
		// in addDevices.
		View add = view.findViewById(R.id.common_menu_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDevices();
			}
		});
		// The on-screen add button is used only in dual-panel layout, where the menu doesn't show.
		if (!mUseDualPanel) {
			add.setVisibility(View.GONE);
		}
		GridView gridView = (GridView) view.findViewById(R.id.task_grid);
		gridView.setAdapter(mAdapter);
		gridView.setEmptyView(view.findViewById(android.R.id.empty));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle args = new Bundle();
				// The tapped TaskEntity goes to the next fragment as a Parcelable under this key.
				args.putParcelable("EXTRA_TASK_ENTITY", mAdapter.getItem(position));
				AutoTaskFragment fragment = new AutoTaskFragment();
				fragment.setArguments(args);
				// Opens the auto task screen in this fragment's own container id.
				startFragment(getId(), fragment, true, true, null);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up tasks added while another screen was on top.
		reloadData(LOADER_TASKS, mTaskCallbacks);
	}

	/** the tasks shown */
	public List<TaskEntity> getTaskEntities() {
		// Returns the adapter's current list, which is whatever the last load or reset swapped in.
		return mAdapter.getData();
	}

	/** the gateway changed scenes or their tasks */
	public void onEventBackgroundThread(SceneEvent event) {
		// The method name makes the event bus deliver this off the main thread, and it reloads
		// exactly as onResume does.
		reloadData(LOADER_TASKS, mTaskCallbacks);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scene_task_thumb, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.common_menu_add) {
			addDevices();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void addDevices() {
		// The scene ID tells the device dialog which scene the picked devices join.
		AddDeviceToSceneFragment.showDeviceDialog(getFragmentManager(), getFragmentManager().beginTransaction(),
				this, mSceneInfo.getSceneID());
	}

	private final LoaderManager.LoaderCallbacks<List<TaskEntity>> mTaskCallbacks = new LoaderManager.LoaderCallbacks<List<TaskEntity>>() {
		@Override
		public Loader<List<TaskEntity>> onCreateLoader(int id, Bundle args) {
			TaskInfoLoader loader = new TaskInfoLoader(getActivity());
			// The two ? are filled in order from the arguments below, gateway ID then scene ID;
			// sorting by device ID keeps each device's endpoints next to each other.
			loader.setSelection("T_GW_ID=? AND T_SCENE_ID=?");
			loader.setSelectionArgs(new String[] { mSceneInfo.getGwID(), mSceneInfo.getSceneID() });
			loader.setSortOrder("T_DEV_ID");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<TaskEntity>> loader, List<TaskEntity> data) {
			// The new list replaces the old one whole, so the grid always mirrors the last query.
			mAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<TaskEntity>> loader) {
			// The loader's data must no longer be used, so the adapter drops it and the grid falls
			// back to its empty view.
			mAdapter.swapData(null);
		}
	};
}
