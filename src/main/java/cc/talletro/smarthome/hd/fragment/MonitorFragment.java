/*
 * Shows a fixed list of five camera kinds and opens a details view for the one chosen.
 * onActivityCreated caches the Resources, builds the adapter from loadCameraInfos and, in
 * dual-panel layout, switches the list to single choice and shows entry 0 at once. showDetails
 * puts the chosen CameraInfo in a Bundle under "EXTRA_CAM". In dual-panel layout it attaches a
 * MonitorDetailsFragment to the details container; otherwise it jumps to MonitorDetailsActivity.
 * List clicks go straight to showDetails.
 */
package cc.talletro.smarthome.hd.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MonitorDetailsActivity;
import cc.talletro.smarthome.hd.adapter.MonitorInfoAdapter;
import cc.talletro.smarthome.hd.camera.CameraInfo;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.fragment.monitor.MonitorDetailsFragment;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import java.util.List;

/**
 * <h1>监控模块的Fragment</h1>
 */
public class MonitorFragment extends TalletroListFragment {

    private static final String TAG = MonitorFragment.class.getSimpleName();

    /**
     * -1 until showDetails first runs; after that it holds the position last shown.
     */
    private int mCurrentPos = -1;

    private MonitorInfoAdapter mMonitorInfoAdapter;

    /**
     * Set in onActivityCreated before loadCameraInfos runs; loadCameraInfos reads it for every
     * name, so calling it earlier dereferences null.
     */
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * 初始化ListView对应的Adapter
         */
        setListShown(false);
        // Must precede the loadCameraInfos call on the next line, which reads this field.
        resources = getResources();
        mMonitorInfoAdapter = new MonitorInfoAdapter(getActivity(), loadCameraInfos());
        setListAdapter(mMonitorInfoAdapter);
        setListShown(true);
        /**
         * 双面板布局
         */
        if (mUseDualPanel) {
            ListView listView = getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The details pane is filled immediately with position 0, the IP camera, and that row
            // is checked by showDetails.
            showDetails(0);
        }
    }

    /**
     * 视频监控项
     */
    public List<CameraInfo> loadCameraInfos() {
        // Five entries are added below; their order of adding, not the order built, fixes the list
        // positions.
        List<CameraInfo> entities = Lists.newArrayList(4);
        // IP 摄像机
        CameraInfo ipCamera = new CameraInfo();
        // Every entry gets camId -1, so only camType (1, 4, 11, 12, 13) and camName tell the
        // entries apart.
        ipCamera.camId = -1;
        ipCamera.camType = 1;
        ipCamera.camName = resources.getString(R.string.monitor_ip_video_camera);
        // 硬盘录像机
        CameraInfo dvrCamera = new CameraInfo();
        dvrCamera.camId = -1;
        dvrCamera.camType = 4;
        dvrCamera.camName = resources.getString(R.string.monitor_hard_disk_video_camera);

        // 云摄像机
        CameraInfo cloudCamera_1 = new CameraInfo();
        cloudCamera_1.camId = -1;
        cloudCamera_1.camType = 11;
        cloudCamera_1.camName = resources.getString(R.string.monitor_cloud_one_video_camera);

        CameraInfo cloudCamera_2 = new CameraInfo();
        cloudCamera_2.camId = -1;
        cloudCamera_2.camType = 12;
        cloudCamera_2.camName = resources.getString(R.string.monitor_cloud_two_video_camera);

        CameraInfo cloudCamera_3 = new CameraInfo();
        cloudCamera_3.camId = -1;
        cloudCamera_3.camType = 13;
        cloudCamera_3.camName = resources.getString(R.string.monitor_cloud_three_video_camera);

        // Positions follow this order: 0 IP camera, 1 DVR, 2 to 4 the three cloud cameras.
        entities.add(ipCamera);
        entities.add(dvrCamera);
        entities.add(cloudCamera_1);
        entities.add(cloudCamera_2);
        entities.add(cloudCamera_3);
        return entities;
    }

    /**
     * Reads the item from the adapter, so pos must be below its size (5); the chosen position is
     * recorded in mCurrentPos before anything is shown.
     */
    public void showDetails(int pos) {
        boolean dualPanel = mUseDualPanel;
        mCurrentPos = pos;
        Bundle args = new Bundle();
        CameraInfo item = mMonitorInfoAdapter.getItem(pos);
        // The details fragment and the details activity both get the same Bundle, so both see the
        // CameraInfo under this key.
        args.putSerializable("EXTRA_CAM", item);
        if (dualPanel) {
            // Checks the row itself so a programmatic call, such as showDetails(0) at start, also
            // highlights the entry.
            getListView().setItemChecked(pos, true);
            MonitorDetailsFragment fragment = new MonitorDetailsFragment();
            fragment.setArguments(args);
            int whichViewAttach = DisplayUtil.getModulContentDetailsViewID();
            // dualPanel is true in this branch, so the third argument is always false here.
            startFragment(whichViewAttach, fragment, !dualPanel, true, MonitorDetailsFragment.TAG);
        } else {
            // Single-panel layout opens a separate activity with the same arguments instead of a
            // fragment.
            mActivity.JumpTo(MonitorDetailsActivity.class, args);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        showDetails(position);
    }

}
