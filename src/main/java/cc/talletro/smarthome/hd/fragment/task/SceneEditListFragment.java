/*
 * Lists the current gateway's scenes and routes per-row edit and delete actions and an add button
 * to SceneManager. SceneInfoLoader reads the scenes, ordered by numeric ID. A row click calls
 * showDetails, which opens the scene's task list in the details pane in dual-panel mode or in
 * TaskThumbnailListActivity otherwise. The list reloads on every resume and on every SceneEvent. A
 * SceneEvent reporting a scene added from here sets a flag that makes the next load scroll to the
 * bottom.
 */
package cc.talletro.smarthome.hd.fragment.task;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.TaskThumbnailListActivity;
import cc.talletro.smarthome.hd.adapter.SceneListAdapter;
import cc.talletro.smarthome.hd.databases.entitys.Scene;
import cc.talletro.smarthome.hd.event.SceneEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.loader.SceneInfoLoader;
import cc.talletro.smarthome.hd.moduls.SceneManager;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import com.yuantuo.customview.slideexpandable.ActionSlideExpandableListView;

import java.util.List;

/**
 * 情景编辑界面[情景列表, 添加情景]
 */
public class SceneEditListFragment extends TalletroListFragment {
    /**
     * Also used as the key for mCurrentPos in the saved state.
     */
    public static final String TAG             = SceneEditListFragment.class.getSimpleName();
    private static final int LOADER_ID_SCENE = 1;

    private SceneListAdapter mSceneListAdapter;
    private View			 mButtonMenuAddView;
    private ActionSlideExpandableListView mListView;
    /**
     * -1 until showDetails runs; kept across recreation through onSaveInstanceState and
     * onViewStateRestored.
     */
    private int				mCurrentPos				= -1;
    /**
     * Set in onEventBackgroundThread and cleared by the next onLoadFinished, so at most one load
     * scrolls.
     */
    private boolean			mNextTimeScrollBottom;

    private final  LoaderManager.LoaderCallbacks<List<SceneInfo>> mSceneInfoLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<List<SceneInfo>>() {

        @Override
        public Loader<List<SceneInfo>> onCreateLoader(int id, Bundle args) {
            GatewayInfo current = getAccountManger().mCurrentInfo;
            SceneInfoLoader loader = new SceneInfoLoader(getActivity());
            loader.setProjection(Scene.PROJECTION);
            loader.setSelection("T_SCENE_GW_ID=?");
            loader.setSelectionArgs(new String[]{current.getGwID()});
            // The cast sorts IDs as numbers: "9" comes before "10", whereas text order would place
            // "10" first.
            loader.setSortOrder("CAST (T_SCENE_ID AS INT)  ASC");

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<SceneInfo>> loader, List<SceneInfo> data) {
            mSceneListAdapter.swapData(data);
            // Shows the list with animation only while resumed; otherwise it appears without
            // animation.
            if(isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
            // The flag is cleared before scrolling, so the jump to the last row, the highest scene
            // ID, happens once per add.
            if(mNextTimeScrollBottom) {
                mNextTimeScrollBottom = false;
                getListView().smoothScrollToPosition(data.size() - 1);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<SceneInfo>> loader) {
            mSceneListAdapter.swapData(null);
        }
    };

    private final ActionSlideExpandableListView.OnActionClickListener mActionClickListener
            = new ActionSlideExpandableListView.OnActionClickListener() {

        @Override
        public void onClick(View itemView, View clickedView, int position) {

            // Only the two view IDs registered in setItemActionListener reach this switch.
            final int id = clickedView.getId();
            switch (id) {
                case R.id.common_menu_edit:
                    // false marks editing an existing scene; the add button passes true with no
                    // scene.
                    SceneManager.editSceneInfo(getActivity(), false, mSceneListAdapter.getItem(position));
                    break;
                case R.id.common_menu_del:
                    SceneManager.deleteSceneInfo(getActivity(), mSceneListAdapter.getItem(position));
                    break;
                default:
                    break;
            }
        }
    };

    private final View.OnClickListener mAddSceneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SceneManager.editSceneInfo(getActivity(), true, null);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButtonMenuAddView = view.findViewById(R.id.common_menu_add);
        mButtonMenuAddView.setOnClickListener(mAddSceneClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts without data and the list stays hidden until the first
        // onLoadFinished.
        setEmptyText(getText(R.string.hint_no_scene_add_hint));
        mSceneListAdapter = new SceneListAdapter(getActivity(), null);

        mListView = (ActionSlideExpandableListView) getListView();
        mListView.setItemActionListener(mActionClickListener, R.id.common_menu_edit, R.id.common_menu_del);
        setListAdapter(mSceneListAdapter);
        setListShown(false);

        // Single choice lets showDetails mark the opened scene with setItemChecked in the
        // dual-panel layout.
        if (mUseDualPanel) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scene loader is reloaded through reloadData on every resume.
        reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG, mCurrentPos);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first creation, so mCurrentPos keeps -1.
        if (savedInstanceState != null) {
            mCurrentPos = savedInstanceState.getInt(TAG);
        }
    }

    /**
     * Both destinations receive the scene under "extra_scene_info". Inside the dual-panel branch
     * the third startFragment argument, !dualPanel, is always false.
     */
    public void showDetails(int pos) {
        mCurrentPos = pos;
        boolean dualPanel = mUseDualPanel;
        SceneInfo info = mSceneListAdapter.getItem(pos);
        Bundle args = new Bundle();
        args.putSerializable("extra_scene_info", info);

        if (dualPanel) {
            getListView().setItemChecked(pos, true);

			TaskThumbnailListFragment detailsFragment = new TaskThumbnailListFragment();
			detailsFragment.setArguments(args);

            startFragment(DisplayUtil.getModulContentDetailsViewID(), detailsFragment, !dualPanel,
						  true, TaskThumbnailListFragment.TAG);
        } else {
            mActivity.JumpTo(TaskThumbnailListActivity.class, args);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        showDetails(position);
    }

    /**
     * A reload follows every SceneEvent. Only an event with isFromMe set and action "1" also
     * requests the scroll to the bottom.
     */
    public void onEventBackgroundThread(SceneEvent event) {
        if(event.isFromMe && StringUtil.equals("1", event.action)/*添加*/) {
            mNextTimeScrollBottom = true;
        }

        reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
    }

}
