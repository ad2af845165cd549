/*
 * Shows the scenes of the account's current gateway in a grid, loaded through a Loader.
 * onViewCreated attaches an empty adapter and an empty view. onResume and every SceneEvent reload
 * through the same loader id and callbacks. The callbacks query scene rows for the current gateway
 * id, sorted numerically by scene id, and swap the result into the adapter. A GotoEvent naming
 * SceneEditListFragment opens that editor in the module content container.
 */
package cc.talletro.smarthome.hd.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.SceneInfoAdapter;
import cc.talletro.smarthome.hd.databases.entitys.Scene;
import cc.talletro.smarthome.hd.event.GotoEvent;
import cc.talletro.smarthome.hd.event.SceneEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.fragment.task.SceneEditListFragment;
import cc.talletro.smarthome.hd.loader.SceneInfoLoader;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import java.util.List;

/**
 * <h1>场景</h1>
 */
public class SceneFragment extends TalletroFragment {

    /**
     * One id shared by both reload calls, so they always target the same loader and its callbacks.
     */
    private static final int LOADER_ID_SCENE = 0x01;
    private static final String TAG = SceneFragment.class.getSimpleName();

    private SceneInfoAdapter   mSceneEditAdapter;
    private GridView           mAbsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* 初始化Adapter */
        mSceneEditAdapter = new SceneInfoAdapter(getActivity(), null);
        /* 初始化GridView */
        mAbsListView = (GridView) view.findViewById(R.id.gridViewShowInfo);
        mAbsListView.setAdapter(mSceneEditAdapter);
        // The empty view shows whenever the adapter is empty: before the first load, after a
        // reset, or when the gateway has no scenes.
        mAbsListView.setEmptyView(view.findViewById(android.R.id.empty));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so scenes changed while the fragment was hidden appear.
        this.reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
    }

    /**
     * <h1>监听场景刷新事件</h1>
     * <p/>
     *
     * @param event 场景刷新事件对象
     */
    public void onEventBackgroundThread(SceneEvent event) {
        // Any SceneEvent triggers the same reload as onResume; nothing in the event is read.
        this.reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
    }

    /**
     * <h1>界面跳转事件监听</h1>
     *
     * @param event 跳转监听描述对象
     */
    public void onEventMainThread(GotoEvent event) {
        // Compares class identity; GotoEvents for any other class are ignored here.
        if (event.fClass == SceneEditListFragment.class) {
            SceneEditListFragment sceneListFragment = new SceneEditListFragment();
            int whichViewAttach = DisplayUtil.getModulContentViewID();
            // Goes to the module content container rather than the details container, with the
            // third argument true.
            startFragment(whichViewAttach, sceneListFragment, true, true,
                    SceneEditListFragment.TAG);
        }
    }

    /* Loader的回调方法 */
    private final LoaderManager.LoaderCallbacks<List<SceneInfo>> mSceneInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<SceneInfo>>() {

        @Override
        public Loader<List<SceneInfo>> onCreateLoader(int id, Bundle args) {
            // A current gateway must be set when the loader is created, since getGwID is called on
            // it without a check.
            GatewayInfo currentInfo = getAccountManger().mCurrentInfo;
            SceneInfoLoader loader = new SceneInfoLoader(getActivity());
            loader.setProjection(Scene.PROJECTION);
            // Limits rows to scenes of that gateway; the gateway id is bound as an argument, not
            // pasted into the SQL.
            loader.setSelection("T_SCENE_GW_ID=?");
            loader.setSelectionArgs(new String[] { currentInfo.getGwID() });
            // The cast sorts numerically: ids "2", "9", "10" come out 2, 9, 10, where text order
            // would give "10", "2", "9".
            loader.setSortOrder("CAST (T_SCENE_ID AS INT)  ASC");
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<SceneInfo>> loader, List<SceneInfo> data) {
            mSceneEditAdapter.swapData(data);
        }

        @Override
        public void onLoaderReset(Loader<List<SceneInfo>> loader) {
            // Passing null empties the adapter so it keeps no data from the reset loader.
            mSceneEditAdapter.swapData(null);
        }

    };

}
