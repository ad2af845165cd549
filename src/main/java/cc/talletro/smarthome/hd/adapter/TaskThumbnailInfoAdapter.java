/*
 * Shows scene tasks as thumbnail rows, each paired with its device from DeviceCache. swapData
 * drops tasks whose device the cache does not hold before passing the list on, and bindView looks
 * the device up again to fill the view. A row's delete button runs the base delete handling, then
 * SceneTaskManager.deleteTaskInfo.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.moduls.SceneTaskManager;
import cc.talletro.smarthome.hd.utils.LogUtil;
import cc.talletro.smarthome.hd.view.TaskThumbnailView;

import java.util.Iterator;
import java.util.List;

public class TaskThumbnailInfoAdapter extends EditableBaseAdapter<TaskEntity> {

    private final DeviceCache mDeviceCache;

    public TaskThumbnailInfoAdapter(Context context, List<TaskEntity> data) {
        super(context, data);
        mDeviceCache = DeviceCache.getInstance(context);
    }

    @Override
    public void swapData(List<TaskEntity> data) {
        // Null and empty lists pass straight to the base. Otherwise the caller's own list is
        // edited in place, so it must support removal through its iterator, and the caller sees
        // the dropped tasks gone too.
        if (data != null && !data.isEmpty()) {
            Iterator<TaskEntity> iter = data.iterator();
            while (iter.hasNext()) {
                TaskEntity taskEntity = iter.next();
                String gwID = taskEntity.gwID;
                String devID = taskEntity.devID;
                TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
                if (device == null) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that calling remove on the list would cause during this loop.
                    iter.remove();
                    LogUtil.logWarn("TaskInfoAdapter:: remove not in cache device___" + devID);
                }
            }
        }
        super.swapData(data);
    }


    @Override
    protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
        return inflater.inflate(R.layout.common_task_thumb_view, parent, false);
    }

    @Override
    protected void bindView(Context context, View view, int pos, TaskEntity item) {
        String gwID = item.gwID;
        String devID = item.devID;
        TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
        TaskThumbnailView thumbnailView = (TaskThumbnailView) view;
        thumbnailView.attachTask(device, item);
        // The listener is set on every bind because a recycled view would otherwise keep the
        // previous task's delete target.
        thumbnailView.setOnDeleteViewClickListener(setEditableClickListener(pos, item));
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, TaskEntity item) {
        return new DeleteListener(item);
    }

    @Override
    public void onDeleteClick(TaskEntity item) {
        super.onDeleteClick(item);
        SceneTaskManager.deleteTaskInfo(mContext, item);
    }
}
