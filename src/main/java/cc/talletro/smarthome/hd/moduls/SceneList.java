/*
 * Wraps an ActionPopMenu that lists the application's scenes, optionally headed by a cancel entry,
 * and forwards the picked row to a single listener. The scene list object is shared with the
 * adapter, so resetListInfo refills it in place and refreshListData then notifies the adapter.
 * Refreshing only happens while the menu is showing. show sets the background and size again each
 * time before placing the popup in the center.
 */
package cc.talletro.smarthome.hd.moduls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.adapter.SimpleSceneInfoAdapter;
import cc.talletro.smarthome.hd.adapter.WLBaseAdapter;
import cc.talletro.smarthome.hd.collect.Lists;

import com.yuantuo.customview.action.AbstractPopWindow;
import com.yuantuo.customview.action.menu.ActionPopMenu;
import com.yuantuo.customview.ui.ScreenSize;

import java.util.List;

public class SceneList {

	private final Context mContext;
	private final MainApplication mApplication;
	private final boolean mNeedCancelItem;
	/**
	 * The adapter holds this same list object. It must be cleared and refilled, never replaced, or
	 * the adapter will not see the new rows.
	 */
	private final List<SceneInfo> mSceneListInfo = Lists.newArrayList();
	private final SimpleSceneInfoAdapter mAdapter;
	private final ActionPopMenu mPopMenu;
	private final AbstractPopWindow.OnActionPopMenuItemSelectListener mActionPopMenuItemSelectListener =
			new AbstractPopWindow.OnActionPopMenuItemSelectListener() {
		@Override
		public void onActionPopMenuItemSelect(int pos) {
			// With no listener set, a selection is ignored. When the cancel entry is present,
			// position 0 yields that placeholder SceneInfo, which carries only a name.
			if (mItemClickListener != null) {
				mItemClickListener.onSceneListItemClicked(SceneList.this, pos, getAdapter().getItem(pos));
			}
		}
	};

	private OnSceneListItemClickListener mItemClickListener;

	public SceneList(Context context, boolean cancelItem) {
		mContext = context;
		mNeedCancelItem = cancelItem;
		mApplication = MainApplication.getApplication();
		// Runs after mContext, mNeedCancelItem and mApplication are set, because resetListInfo
		// reads all three.
		resetListInfo();
		mAdapter = new SimpleSceneInfoAdapter(context, mSceneListInfo);
		mPopMenu = new ActionPopMenu(context);
		mPopMenu.setTitle(R.string.hint_select_scene);
		mPopMenu.setTitleBackground(R.color.holo_gray_dark);
		mPopMenu.setDivider(mContext.getResources().getDrawable(R.drawable.divider_vertical_holo_dark));
		mPopMenu.setAdapter(mAdapter);
		mPopMenu.setOnActionPopMenuItemSelectListener(mActionPopMenuItemSelectListener);
	}

	private void resetListInfo() {
		mSceneListInfo.clear();
		// The cancel entry sits at index 0, which shifts the scenes by one; with two scenes they
		// appear at positions 1 and 2.
		if (mNeedCancelItem) {
			SceneInfo cancel = new SceneInfo();
			cancel.setName(mContext.getString(android.R.string.cancel));
			mSceneListInfo.add(cancel);
		}
		// Row order follows the iteration order of sceneInfoMap's values.
		mSceneListInfo.addAll(mApplication.sceneInfoMap.values());
	}

	public boolean isShowing() {
		return mPopMenu.isShown();
	}
	
	public void dismiss() {
		mPopMenu.dismiss();
	}

	public void show(View view) {
		Resources resources = mContext.getResources();
		mPopMenu.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.holo_gray_light)));
		int w;
		// In dual-panel layouts the width is a third of the screen, so 1920 gives 640. Otherwise
		// it wraps content. The height is the screen height divided by 1.5, so 1200 gives 800.
		if (resources.getBoolean(R.bool.use_dual_panel)) {
			w = ScreenSize.screenWidth / 3;
		} else {
			w = LayoutParams.WRAP_CONTENT;
		}
		mPopMenu.setLayoutParams(w, (int) (ScreenSize.screenHeight/1.5));
		mPopMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void refreshListData() {
		// When the menu is hidden this does nothing, and show does not reload, so the list keeps
		// its last contents.
		if (isShowing()) {
			resetListInfo();
			mAdapter.notifyDataSetChanged();
		}
	}

	public WLBaseAdapter<SceneInfo> getAdapter() {
		return mAdapter;
	}

	public void setOnSceneListItemClickListener(OnSceneListItemClickListener listener) {
		mItemClickListener = listener;
	}

	public interface OnSceneListItemClickListener {

		void onSceneListItemClicked(SceneList sceneList, int position, SceneInfo info);

	}

}
