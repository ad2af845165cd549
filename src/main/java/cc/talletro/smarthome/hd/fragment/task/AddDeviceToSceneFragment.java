/*
 * Lets the user pick task-capable devices of the current gateway and add a task for each pick to
 * one scene. Open it through showDeviceDialog, which sets the target fragment and the scene-ID
 * argument that the later steps read. onCreateDialog calls createView, which creates the adapter.
 * onActivityCreated then gives that adapter the scene ID and starts the loader. The loader
 * callbacks filter the rows against the target's existing tasks before they reach the adapter. On
 * OK, onClick pairs each selected adapter position with the entry at the same index of the
 * adapter's task info array.
 */
package cc.talletro.smarthome.hd.fragment.task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.AddDeviceToSceneAdapter;
import cc.talletro.smarthome.hd.collect.Sets;
import cc.talletro.smarthome.hd.databases.entitys.Device;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.loader.DeviceInfoLoader;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.moduls.SceneTaskManager;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.utils.SqlUtil;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.BitSet;
import java.util.List;
import java.util.Set;

/**
 * Dialog listing the current gateway's task-capable devices that have no task in the scene yet; on
 * OK it adds a task for each checked row. The task list is its target fragment and the scene ID is
 * in its arguments, so both survive a recreation by the system.
 */
public class AddDeviceToSceneFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Serves as both the fragment tag and the back-stack name, so showDeviceDialog can find an
     * instance added earlier.
     */
    private static final String TAG             = AddDeviceToSceneFragment.class.getSimpleName();
    private static final int	LOADER_DEVICES 		= 1;
    /**
     * Argument key holding the scene ID, which onActivityCreated hands to the adapter.
     */
    private static final String EXTRA_SCENE_ID      = "EXTRA_SCENE_ID";

    /**
     * Created in createView, filled by onLoadFinished, and read on OK for its selection BitSet and
     * task info array.
     */
    private AddDeviceToSceneAdapter     mAddDeviceToSceneAdapter;
    /**
     * Empty-state view, made visible when no device rows remain after filtering.
     */
    private LinearLayout                mEmptyLayout;

    /**
     * Returns early if a dialog with this tag is already showing. An older instance that is not
     * showing is removed in the same transaction before the new one is added. The caller passes an
     * uncommitted transaction, and show() commits it after it is pushed to the back stack under
     * TAG.
     */
    public static void showDeviceDialog(FragmentManager fm, FragmentTransaction ft,
                                        TaskThumbnailListFragment taskThumbnailListFragment , String sceneID) {
        DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
        if (df != null) {
            if (df.getDialog().isShowing()) {
                return;
            }
            ft.remove(df);
        }
        AddDeviceToSceneFragment fragment = new AddDeviceToSceneFragment();
        // onLoadFinished casts this target to TaskThumbnailListFragment to read the tasks already
        // in the scene, so a target of any other type fails there.
        fragment.setTargetFragment(taskThumbnailListFragment, 0);
        Bundle args = new Bundle();
        args.putString(EXTRA_SCENE_ID, sceneID);
        fragment.setArguments(args);
        // Back presses and outside touches do not close the dialog; only the two buttons, handled
        // in onClick, dismiss it.
        fragment.setCancelable(false);
        fragment.show(ft.addToBackStack(TAG), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        // createView runs here and creates the adapter, so the adapter exists by the time
        // onActivityCreated uses it.
        builder.setContentView(createView());
        builder.setTitle(R.string.hint_select_device);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        return builder.create(true,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAddDeviceToSceneAdapter.setSceneID(getArguments().getString(EXTRA_SCENE_ID));
        // restartLoader drops any earlier result, so the device query runs again each time the
        // activity is created.
        getLoaderManager().restartLoader(LOADER_DEVICES, null, mDeviceInfoCallbacks);
    }

    public View createView() {
        mAddDeviceToSceneAdapter = new AddDeviceToSceneAdapter(getActivity(), null);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_add_device_info, null);
        ListView listView = (ListView) view.findViewById(R.id.action_pop_menu_list);
        // Clicks are forwarded to the adapter's onSelection, which keeps the selection that
        // onClick reads back as a BitSet.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(mAddDeviceToSceneAdapter);
        listView.setEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               mAddDeviceToSceneAdapter.onSelection(position);
            }
        });
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.no_data);

        return view;
    }

    private final LoaderManager.LoaderCallbacks<List<DeviceInfo>> mDeviceInfoCallbacks
            = new LoaderManager.LoaderCallbacks<List<DeviceInfo>>() {
        @Override
        public Loader<List<DeviceInfo>> onCreateLoader(int id, Bundle args) {
            // The gateway ID of the current account fills the single placeholder in the WHERE
            // clause built by makeTaskDeviceWhereClauseString.
            GatewayInfo current = AccountManager.getAccountManger().mCurrentInfo;

            DeviceInfoLoader loader = new DeviceInfoLoader(getActivity());
            loader.setDistinct(false);
            loader.setProjection(Device.PROJECTION_SINGLE);
            loader.setSelection(makeTaskDeviceWhereClauseString());
            loader.setSelectionArgs(new String[]{current.getGwID()});
            loader.setSortOrder("T_DEVICE_TYPE");
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<DeviceInfo>> loader, List<DeviceInfo> data) {

            // drop endpoints of type 19
            if (data != null) {
                // Removing index i shifts the next row into i, so i-- checks that slot again. For
                // types [19, 19, 5], i=0 removes, steps back, removes the second 19 at 0 again,
                // and then keeps the 5.
                for (int i = 0; i < data.size(); i++) {
                    if (StringUtil.equals(data.get(i).getDevEPInfo().getEpType(), "19")) {
                        data.remove(i);
                        i--;
                    }
                }
            }
            List<TaskEntity> taskEntities = ((TaskThumbnailListFragment) getTargetFragment()).getTaskEntities();
            if (taskEntities != null && !taskEntities.isEmpty()) {
                // Matches are collected into a set while the list is left untouched, then removed
                // in one removeAll call, so the nested loops never see shifted indices.
                int loadDatasize = data.size();
                int currentShowSize = taskEntities.size();
                // remove devices whose id and endpoint already have a task in the scene
                Set<DeviceInfo> deviceInfoSet = Sets.newHashSet();
                for (int j = 0; j < loadDatasize; j++) {
                    DeviceInfo loadInfo = data.get(j);
                    String loadID = loadInfo.getDevID();
                    String loadEp = loadInfo.getDevEPInfo().getEp();

                    for (int i = 0; i < currentShowSize; i++) {
                        TaskEntity currentShowInfo = taskEntities.get(i);
                        String id = currentShowInfo.devID;
                        String ep = currentShowInfo.ep;

                        // A row is a duplicate only when both its device ID and its endpoint match
                        // a task. TextUtils.equals counts two nulls as equal. For example, with
                        // tasks for device A endpoint 14, rows A/14 and A/15 leave only A/15.
                        if (TextUtils.equals(loadID, id) && TextUtils.equals(loadEp, ep)) {
                            deviceInfoSet.add(loadInfo);
                            break;
                        }
                    }
                }
                data.removeAll(deviceInfoSet);
            }else{
                mAddDeviceToSceneAdapter.swapData(data);
            }


            if (data == null || data.isEmpty()){
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
            mAddDeviceToSceneAdapter.swapData(data);
        }

        @Override
        public void onLoaderReset(Loader<List<DeviceInfo>> loader) {
            // Clears the adapter so it holds no rows from a loader that is being reset.
            mAddDeviceToSceneAdapter.swapData(null);
        }
    };
    /**
     * make select task device clause: devices of the gateway whose type supports tasks
     */
    private String makeTaskDeviceWhereClauseString(){
        // concatenateWhere joins the two parts as "(T_DEVICE_GW_ID=?) AND (T_DEVICE_TYPE IN
        // (...))". The type list is inlined as SQL text, so the gateway ID is the only bound
        // argument.
        String whereClause = "T_DEVICE_GW_ID=?" ;
        String taskTypeClause = SqlUtil.convertArr2SqlArr(DeviceManager.DEVICE_HAS_TASK_TYPES);
        return DatabaseUtilsCompat.concatenateWhere(whereClause, "T_DEVICE_TYPE IN (" + taskTypeClause+" )");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:{
                dialog.dismiss();
                break;
            }
            case DialogInterface.BUTTON_POSITIVE: {
                BitSet bitSetSelected = mAddDeviceToSceneAdapter.getBitSetSelected();
                // BitSet.size() counts allocated bits, not rows. Bits past the last row read
                // false, so only positions set through onSelection are acted on.
                for (int i = 0; i < bitSetSelected.size(); i++){
                    if (bitSetSelected.get(i)){
                        OneKeyTasksInfo oneKeyTasksInfo = mAddDeviceToSceneAdapter.getTaskInfoArray().get(i);
                        // The flags go in the same positions that UploadListener fills with
                        // autoTask and addMode, both true here.
                        SceneTaskManager.modifyTaskInfo(true,getActivity(),oneKeyTasksInfo.taskEntity,oneKeyTasksInfo.taskOn,oneKeyTasksInfo.taskOff,true);
                    }
                }
                dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Holds one task entity with its ON and OFF TaskInfo. onClick reads the fields directly, and
     * the no-argument constructor leaves all three null.
     */
    public static class OneKeyTasksInfo{

        private TaskEntity taskEntity;
        private TaskInfo taskOn;
        private TaskInfo taskOff;

        public OneKeyTasksInfo(){

        }

        public OneKeyTasksInfo(TaskEntity taskEntity, TaskInfo taskOn, TaskInfo taskOff) {
            this.taskEntity = taskEntity;
            this.taskOn = taskOn;
            this.taskOff = taskOff;
        }

        public TaskEntity getTaskEntity() {
            return taskEntity;
        }

        public void setTaskEntity(TaskEntity taskEntity) {
            this.taskEntity = taskEntity;
        }

        public TaskInfo getTaskOn() {
            return taskOn;
        }

        public void setTaskOn(TaskInfo taskOn) {
            this.taskOn = taskOn;
        }

        public TaskInfo getTaskOff() {
            return taskOff;
        }

        public void setTaskOff(TaskInfo taskOff) {
            this.taskOff = taskOff;
        }
    }
}
