/*
 * Home screen that embeds a message display fragment and shows the current gateway's favorites in
 * a gallery. Favorites come from loader 10, filtered by gateway ID, newest first, and are swapped
 * into FavorityAdapter. The loader is reloaded on resume when a gateway is connected, and on each
 * DevRefreshEvent. A tap runs the favorite's operation unless edit mode is on, a long press
 * toggles edit mode, and a touch-down outside every visible item leaves edit mode.
 */
package cc.talletro.smarthome.hd.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.EventAdapter;
import cc.talletro.smarthome.hd.adapter.FavorityAdapter;
import cc.talletro.smarthome.hd.databases.entitys.Favority;
import cc.talletro.smarthome.hd.entity.FavorityEntity;
import cc.talletro.smarthome.hd.event.DevRefreshEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.loader.FavorityLoader;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.view.gallery.LeftAdapterView;
import cc.talletro.smarthome.hd.view.gallery.LeftGallery;

import java.util.List;

/**
 * 首页，显示收藏列表和消息展示区域
 */
public class HomeFragment extends TalletroFragment {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Loader ID used by both reloadAllData and the DevRefreshEvent handler for the favorites
     * query.
     */
    private static final int LOADER_ID_FAVORITY = 10;

    private final SparseArrayCompat<EventAdapter> mAdapterArray = new SparseArrayCompat<>();

    private LeftGallery mFavorityContent;

    private FavorityAdapter mFavorityAdapter;

    private FavorityItemClickListener mFavorityItemClickListener;

    private FavorityItemLongClickListener mFavorityItemLongClickListener;

    private FavorityLoaderCallbacks mFavorityLoaderCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化消息展示区域

        HomeMessageDisplayFragment homeMessageDisplayFragment = new HomeMessageDisplayFragment();
        // The message area is its own fragment, placed into the home_message_display container
        // each time the view is created.
        startFragment(R.id.home_message_display, homeMessageDisplayFragment
                , false, true, HomeMessageDisplayFragment.TAG);


        initFavorityView(view);
    }

    /**
     * The adapter is created first, with no data, because FavorityLoaderCallbacks keeps this exact
     * instance and swaps loaded data into it. The empty view is shown until data arrives.
     */
    private void initFavorityView(View view) {
        mFavorityAdapter = new FavorityAdapter(getActivity(), null);
        mFavorityLoaderCallbacks = new FavorityLoaderCallbacks(mFavorityAdapter);
        mFavorityItemClickListener = new FavorityItemClickListener();
        mFavorityItemLongClickListener = new FavorityItemLongClickListener();

        mFavorityContent = (LeftGallery) view.findViewById(R.id.gallery_home_show_favorite);
        mFavorityContent.setOnTouchListener(mFavorityGalleryTouchListener);
        mFavorityContent.setOnItemClickListener(mFavorityItemClickListener);
        mFavorityContent.setOnItemLongClickListener(mFavorityItemLongClickListener);
        mFavorityContent.setEmptyView(view.findViewById(android.R.id.empty));
        mFavorityContent.setAdapter(mFavorityAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads only while a gateway is connected, since onCreateLoader reads the current gateway
        // info to build its query.
        if (AccountManager.getAccountManger().isConnectedGW) {
            reloadAllData(true);
        }
    }

    /**
     * With true the loader goes through reloadData, with false through loadDataOnce; onResume
     * always passes true.
     */
    private void reloadAllData(boolean restart) {
        LoaderManager.LoaderCallbacks<?> favorityCallback = mFavorityLoaderCallbacks;
        if (restart) {
            reloadData(LOADER_ID_FAVORITY, favorityCallback);
        } else {
            loadDataOnce(LOADER_ID_FAVORITY, favorityCallback);
        }
    }

    private final class FavorityLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<FavorityEntity>> {

        private final FavorityAdapter mAdapter;

        public FavorityLoaderCallbacks(FavorityAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }

        @Override
        public Loader<List<FavorityEntity>> onCreateLoader(int id, Bundle args) {
            GatewayInfo mCurrentGatewayInfo = getAccountManger().mCurrentInfo;
            // Selects the favorites whose gateway ID matches the current gateway, sorted by last
            // time descending, so the most recent ones come first.
            return new FavorityLoader(getActivity(), Favority.PROJECTION,
                    "T_FAV_DEV_GW_ID=?", new String[]{
                    mCurrentGatewayInfo.getGwID()
            }, "T_FAV_LAST_TIME DESC");
        }

        @Override
        public void onLoadFinished(Loader<List<FavorityEntity>> loader,
                                   List<FavorityEntity> data) {
            mAdapter.swapData(data);
        }

        @Override
        public void onLoaderReset(Loader<List<FavorityEntity>> loader) {
            mAdapter.swapData(null);
        }

    }

    private final class FavorityItemClickListener implements LeftAdapterView.OnItemClickListener {

        @Override
        public void onItemClick(LeftAdapterView<?> parent, View view, int position, long id) {
            // While editing, taps are ignored, so arranging favorites cannot trigger their
            // operations.
            if (!mFavorityAdapter.isInEditMode()) {
                FavorityEntity entity = (FavorityEntity) parent.getItemAtPosition(position);
                entity.runOperation(getActivity());
            }
        }

    }

    private final class FavorityItemLongClickListener implements LeftAdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(LeftAdapterView<?> parent, View view,
                                       int position, long id) {
            // Each long press flips edit mode. Returning true reports the long press as handled.
            mFavorityAdapter.toggleEditMode();
            return true;
        }

    }

    /**
     * The menu item's checked state mirrors edit mode. For example, an unchecked item turns
     * editing on and becomes checked.
     */
    private void changeCurrentEditMode(MenuItem item) {
        boolean editing = !item.isChecked();
        mFavorityAdapter.setEditMode(editing);
        item.setChecked(editing);
    }


    private final View.OnTouchListener mFavorityGalleryTouchListener = new View.OnTouchListener() {

        /**
         * 按下时若点击位置不在可见item的范围内,则结束编辑模式
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial touch-down is checked; moves and releases pass through untouched.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ListAdapter adapter = mFavorityAdapter;
                if (adapter != null) {
                    float x = event.getX();
                    float y = event.getY();
                    ViewGroup galleryPage = mFavorityContent;
                    int[] xy = new int[2];
                    galleryPage.getLocationInWindow(xy);
                    boolean outsideItem = true;
                    // Visible positions map to child indexes as index minus start. For example,
                    // first visible 4 and last visible 6 test children 0, 1 and 2.
                    int start = mFavorityContent.getFirstVisiblePosition();
                    int end = mFavorityContent.getLastVisiblePosition() + 1;
                    for (int index = start; index < end; index++) {
                        View child = galleryPage.getChildAt(index - start);
                        if (child != null) {
                            Rect hitRect = new Rect();
                            child.getHitRect(hitRect);
                            // Hit rects and event coordinates are both relative to the gallery.
                            // The left and top edges count as inside, the right and bottom edges
                            // as outside.
                            if (!(x < hitRect.left || x >= hitRect.right || y < hitRect.top || y >= hitRect.bottom)) {
                                outsideItem = false;
                            }
                        }
                    }
                    if (outsideItem) {
                        mFavorityAdapter.setEditMode(false);
                    }
                }
            }
            // Always returns false, so the gallery still receives the touch for its own clicks and
            // scrolling.
            return false;
        }

    };

    /**
     * Reloads the favorites loader on every DevRefreshEvent, without the connected-gateway check
     * that onResume makes.
     */
    public void onEventBackgroundThread(DevRefreshEvent event) {
        reloadData(LOADER_ID_FAVORITY, mFavorityLoaderCallbacks);
    }
}
