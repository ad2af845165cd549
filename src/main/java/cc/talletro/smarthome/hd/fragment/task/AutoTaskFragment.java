/*
 * Edits the automatic ON and OFF tasks of one device, taken from a TaskEntity passed in the
 * arguments. onViewCreated looks up the device in DeviceCache and fills two TaskAutoDetailsView
 * editors from the entity's autoTaskList. It cross-links the two editors and builds the
 * UploadListener that both the save view and the save menu item use. Saving reads each editor's
 * current task and hands both to SceneTaskManager.modifyTaskInfo.
 */
package cc.talletro.smarthome.hd.fragment.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.event.TaskValueChangeEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.moduls.SceneTaskManager;
import cc.talletro.smarthome.hd.view.AbstractTaskDetailsView;
import cc.talletro.smarthome.hd.view.TaskAutoDetailsView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

public class AutoTaskFragment extends TalletroFragment {

    private TaskAutoDetailsView  mContentONAutoDetailsView;
    private TaskAutoDetailsView  mContentOFFAutoDetailsView;
    private View                 mSaveAutoTaskView;

    /**
     * Set in onViewCreated; the save menu item relies on it, so the item only works once the view
     * exists.
     */
    private UploadListener		 mUploadListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_auto_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The creator must put the entity under "EXTRA_TASK_ENTITY"; its gateway and device IDs
        // select the cached device.
        TaskEntity taskEntity = (TaskEntity) getArguments().getParcelable("EXTRA_TASK_ENTITY");

        DeviceCache cache = DeviceCache.getInstance(getActivity());
        TalletroDevice talletroDevice = cache.getDeviceByID(getActivity(),taskEntity.gwID,taskEntity.devID);

        mSaveAutoTaskView = view.findViewById(R.id.task_details_save_auto);
        mContentONAutoDetailsView = (TaskAutoDetailsView) view.findViewById(R.id.task_auto_content_on);
        mContentOFFAutoDetailsView = (TaskAutoDetailsView) view.findViewById(R.id.task_auto_content_off);

        mContentONAutoDetailsView.attachTalletroDevice(talletroDevice);
        mContentOFFAutoDetailsView.attachTalletroDevice(talletroDevice);
        boolean initAutoONSuccess = false;
        boolean initAutoOFFSuccess = false;
        List<TaskInfo> autoTasks = taskEntity.autoTaskList;
        // Content ID "2" fills the ON editor and "3" fills the OFF editor; other IDs are ignored.
        // If an ID repeats, the later task is attached last.
        for (TaskInfo taskInfo : autoTasks) {
            String contentID = taskInfo.getContentID();
            if ("2".equals(contentID)) {
                mContentONAutoDetailsView.attachTaskEntity(talletroDevice,taskEntity, taskInfo);
                initAutoONSuccess = true;
            } else if ("3".equals(contentID)) {
                mContentOFFAutoDetailsView.attachTaskEntity(talletroDevice,taskEntity, taskInfo);
                initAutoOFFSuccess = true;
            }
        }
        // An editor with no matching task still gets the device and entity, with a null task.
        if (!initAutoONSuccess) {
            mContentONAutoDetailsView.attachTaskEntity(talletroDevice,taskEntity, null);
        }
        if (!initAutoOFFSuccess) {
            mContentOFFAutoDetailsView.attachTaskEntity(talletroDevice,taskEntity, null);
        }
        // addMode is true only when no "3" task was found, so an existing ON task alone still
        // counts as adding. For example, a list holding only "2" gives addMode true. autoTask is
        // always true here.
        mUploadListener = new UploadListener(this,taskEntity,mContentONAutoDetailsView,mContentOFFAutoDetailsView
            ,!initAutoOFFSuccess,true);
        // The layout may lack the save view; saving then goes only through the menu item.
        if (mSaveAutoTaskView != null) {
            mSaveAutoTaskView.setOnClickListener(mUploadListener);
        }

        // Each editor's reversal listeners point at the other editor, so the two stay linked in
        // both directions.
        mContentONAutoDetailsView.setOnTaskLinkageDataReversalListener(mContentOFFAutoDetailsView);
        mContentOFFAutoDetailsView.setOnTaskLinkageDataReversalListener(mContentONAutoDetailsView);
        mContentONAutoDetailsView.setOnTaskAvailableDataReversalListener(mContentOFFAutoDetailsView);
        mContentOFFAutoDetailsView.setOnTaskAvailableDataReversalListener(mContentONAutoDetailsView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_scene_task_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        final int id = item.getItemId();

        // The save menu item runs the same upload as the save view.
        if (R.id.common_menu_save == id) {
            mUploadListener.uploadTaskInfo();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Used as a click listener and called directly from the menu. It reads the editors when the
     * upload happens, not at construction, so the latest edits are sent.
     */
    public static class UploadListener implements View.OnClickListener{

        private final Fragment                  mFragment;
        private final TaskEntity                entity;
        private final AbstractTaskDetailsView   taskOnView;
        private final AbstractTaskDetailsView   taskOffView;
        private final boolean                   addMode;
        private final boolean                   autoTask;

        public UploadListener(Fragment fragment, TaskEntity entity, AbstractTaskDetailsView taskOnView, AbstractTaskDetailsView taskOffView, boolean addMode, boolean autoTask){
            this.mFragment = fragment;
            this.entity = entity;
            this.taskOnView = taskOnView;
            this.taskOffView = taskOffView;
            this.addMode = addMode;
            this.autoTask = autoTask;
        }

        @Override
        public void onClick(View v) {
            uploadTaskInfo();
        }

        public void uploadTaskInfo() {
            TaskInfo taskON = taskOnView.getDetailsTask();
            TaskInfo taskOFF = taskOffView.getDetailsTask();
            // Passes the autoTask and addMode flags fixed at construction, together with both
            // editors' tasks.
            SceneTaskManager.modifyTaskInfo(autoTask,mFragment.getActivity(), entity, taskON, taskOFF, addMode);
        }

    }


    public void onEventMainThread(TaskValueChangeEvent event){
        if (event.autoTask){

        }
    }
}
