/*
 * Lists and edits the shake entries of the signed-in gateway. A ShakeLoader reads that gateway's
 * rows sorted by time. onLoadFinished splits them into the scene row (mSceneEntity) and the device
 * rows (mEntities), and the device rows back ShakeAdapter. Writes go to the database through save,
 * and most of them are followed by reloadData so the list is read again. The fragment closes
 * itself on resume or sign-in when the gateway no longer matches the one it was opened for.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.ShakeAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.databases.entitys.Shake;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.entity.ShakeEntity;
import cc.talletro.smarthome.hd.event.ShakeEvent;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.loader.ShakeLoader;
import cc.talletro.smarthome.hd.moduls.SceneList;
import cc.talletro.smarthome.hd.view.StickyFooterListView;

import com.yuantuo.customview.ui.CustomToast;

import java.util.List;

/**
 * The shake list of the current gateway (T_SHAKE): one scene (operateType "0") and device
 * endpoints (operateType "1") with the data to send. ShakeEvent "1" adds rows, "2" saves changed
 * values, "3" deletes a row; Save stores every value as it is shown.
 */
public class ShakeFragment extends TalletroFragment {
	private static final int LOADER_ID_SHAKE = 1;

	private StickyFooterListView mListView;
	private TextView mSceneView;
	private TextView mHintView;
	private ShakeAdapter mShakeAdapter;
	private SceneList mSceneList;
	/** the scene on the list, or null */
	private ShakeEntity mSceneEntity;
	private final List<ShakeEntity> mEntities = Lists.newArrayList();

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		return new MoreSettingModulEntity(ShakeFragment.class.getName(), context,
				R.drawable.more_shake_icon_selector, R.string.more_shake);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shake, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mShakeAdapter = new ShakeAdapter(getActivity(), null);
		mSceneList = new SceneList(getActivity(), true);
		// Picking an entry closes the scene list and replaces the scene row through saveScene.
		mSceneList.setOnSceneListItemClickListener(new SceneList.OnSceneListItemClickListener() {
			@Override
			public void onSceneListItemClicked(SceneList list, int pos, SceneInfo info) {
				list.dismiss();
				saveScene(info);
			}
		});
		mSceneView = (TextView) view.findViewById(R.id.select_scene_tv);
		mHintView = (TextView) view.findViewById(R.id.hint_view);
		((TextView) view.findViewById(R.id.common_menu_add_textView)).setText(R.string.save_shake_setting);
		View deviceLayout = view.findViewById(R.id.select_device_ll);
		OnClick onClick = new OnClick();
		view.findViewById(R.id.select_scene_ll).setOnClickListener(onClick);
		view.findViewById(R.id.common_menu_save).setOnClickListener(onClick);
		deviceLayout.setOnClickListener(onClick);

		mListView = (StickyFooterListView) view.findViewById(android.R.id.list);
		mListView.setAdapter(mShakeAdapter);
		mListView.setStickyView(deviceLayout);
		// A long press only turns edit mode on; returning false leaves the long click unconsumed.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mShakeAdapter.getEditMode()) {
					setEditMode(true);
				}
				return false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This is the first load; later reloads use the same loader ID and callbacks.
		reloadData(LOADER_ID_SHAKE, mLoaderCallbacks);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaves the screen if the signed-in gateway is not the one it was opened for, since every
		// row and query is keyed by gateway ID.
		if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)) {
			removeOrFinishSelf();
		}
	}

	/** The device rows shown. */
	public List<ShakeEntity> getEntities() {
		return mEntities;
	}

	private void setEditMode(boolean editMode) {
		// Toggles only on a real change, so calling it with the current mode just updates the
		// hint.
		if (mShakeAdapter.getEditMode() != editMode) {
			mShakeAdapter.toggleEditMode();
			mShakeAdapter.notifyDataSetChanged();
		}
		mHintView.setText(editMode ? R.string.hint_complete : R.string.hint_add_device);
	}

	private void showScene() {
		// The scene's name comes from the app's sceneInfoMap, keyed by gateway ID followed by
		// scene ID. A scene missing there shows the add-scene hint, just as having no scene does.
		SceneInfo info = mSceneEntity == null ? null
				: getApplication().sceneInfoMap.get(mSceneEntity.gwID + mSceneEntity.operateID);
		if (info != null) {
			mSceneView.setText(info.getName());
		} else {
			mSceneView.setText(R.string.hint_add_scene);
		}
	}

	/** The picked scene replaces the one on the list; the "cancel" entry (no ID) only removes it. */
	private void saveScene(SceneInfo info) {
		if (mSceneEntity != null) {
			// Deletes the old scene row first, so the picked scene takes its place instead of
			// being added next to it.
			mSceneEntity.runDelete();
		}
		if (info != null && info.getSceneID() != null) {
			ShakeEntity entity = new ShakeEntity();
			entity.gwID = getAccountManger().mCurrentInfo.getGwID();
			entity.operateID = info.getSceneID();
			entity.operateType = "0";
			// The time column orders the list, because the loader sorts on it.
			entity.time = String.valueOf(System.currentTimeMillis());
			save(entity);
		}
		reloadData(LOADER_ID_SHAKE, mLoaderCallbacks);
	}

	private boolean save(ShakeEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put(Shake.GW_ID, entity.gwID);
		cv.put(Shake.OPER_ID, entity.operateID);
		cv.put(Shake.OPER_TYPE, entity.operateType);
		cv.put(Shake.EP, entity.ep);
		cv.put(Shake.EP_TYPE, entity.epType);
		cv.put(Shake.EP_DATA, entity.epData);
		cv.put(Shake.TIME, entity.time);
		// Passes gateway, operation ID and endpoint as the keys for insertOrUpdateShake, with
		// every column in cv.
		return getApplication().mDataBaseHelper.insertOrUpdateShake(entity.gwID, entity.operateID, entity.ep, cv);
	}

	private void saveAll() {
		// Writes each shown row with its in-memory values, including edits not yet saved.
		for (ShakeEntity entity : mEntities) {
			save(entity);
		}
	}

	private final LoaderManager.LoaderCallbacks<List<ShakeEntity>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<ShakeEntity>>() {
		@Override
		public Loader<List<ShakeEntity>> onCreateLoader(int id, Bundle args) {
			// The gateway ID is read when the loader is created; onResume closes the screen if it
			// changes later.
			return new ShakeLoader(getActivity(), Shake.PROJECTION, Shake.GW_ID + "=?",
					new String[] { getAccountManger().mCurrentInfo.getGwID() }, Shake.TIME);
		}

		@Override
		public void onLoadFinished(Loader<List<ShakeEntity>> loader, List<ShakeEntity> data) {
			// Reset first, so a load with no scene row clears the scene shown.
			mSceneEntity = null;
			// a row shown before keeps its unsaved value
			List<ShakeEntity> shown = Lists.newArrayList();
			// A copy of the old rows is kept because mEntities is cleared and refilled below.
			shown.addAll(mEntities);
			mEntities.clear();
			for (ShakeEntity entity : data) {
				if ("0".equals(entity.operateType)) {
					mSceneEntity = entity;
				} else {
					for (ShakeEntity old : shown) {
						// A reloaded row that matches an old one by operation ID and endpoint
						// takes the old in-memory epData. For example, a value edited but not
						// saved survives the reload that follows adding another device.
						if (old.operateID.equals(entity.operateID) && TextUtils.equals(old.ep, entity.ep)) {
							entity.epData = old.epData;
						}
					}
					mEntities.add(entity);
				}
			}
			// Only device rows reach the adapter; the scene row is shown through showScene
			// instead.
			showScene();
			// rows of devices no longer known are dropped from mEntities here
			mShakeAdapter.swapData(mEntities);
		}

		@Override
		public void onLoaderReset(Loader<List<ShakeEntity>> loader) {
			mShakeAdapter.swapData(null);
		}
	};

	public void onEventMainThread(ShakeEvent event) {
		// Action "1" saves each given entity and then reloads the list.
		if ("1".equals(event.action)) {
			for (ShakeEntity entity : event.entities) {
				save(entity);
			}
			reloadData(LOADER_ID_SHAKE, mLoaderCallbacks);
		} else if ("2".equals(event.action)) {
			// Saves without reloading; the adapter only redraws the rows already in memory.
			saveAll();
			mShakeAdapter.notifyDataSetChanged();
		} else if ("3".equals(event.action)) {
			// Deletes through the row's own entity, and the reload then drops it from the list.
			event.entity.runDelete();
			reloadData(LOADER_ID_SHAKE, mLoaderCallbacks);
		}
	}

	public void onEventMainThread(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			// A successful sign-in to a different gateway closes the screen. A failed sign-in, or
			// one to the same gateway, keeps it open.
			if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
				removeOrFinishSelf();
			}
		}
	}

	private class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.common_menu_save:
					// Ends edit mode before writing, so the hint switches back to adding a device.
					setEditMode(false);
					saveAll();
					CustomToast.showToast(getActivity(), getString(R.string.shake_saved), Toast.LENGTH_SHORT, true);
					break;
				case R.id.select_scene_ll:
					mSceneList.show(v);
					break;
				case R.id.select_device_ll:
					// in edit mode the row only ends it
					if (mShakeAdapter.getEditMode()) {
						setEditMode(false);
					} else {
						FragmentManager fm = getActivity().getSupportFragmentManager();
						// The device dialog receives this fragment, whose getEntities exposes the
						// device rows already listed.
						AddDeviceToShakeFragment.showDeviceDialog(fm, fm.beginTransaction(), ShakeFragment.this);
					}
					break;
			}
		}
	}
}
