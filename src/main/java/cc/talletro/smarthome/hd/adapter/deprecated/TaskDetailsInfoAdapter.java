/*
 * Shows the devices targeted by task entries as text cells with each device's name and a
 * fixed-size icon above it. swapData prunes tasks whose gateway/device pair is missing from the
 * device cache before handing the list to the base adapter. bindView looks each device up again
 * and blanks the row if the device has vanished since. Rows have no edit click listener.
 */
package cc.talletro.smarthome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.smarthome.hd.entity.TaskEntity;
import cc.talletro.smarthome.hd.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

@Deprecated
public class TaskDetailsInfoAdapter extends AbstractIconTextSimpleAdapter<TaskEntity> {

    private final DeviceCache mDeviceCache;
    /**
     * Icon bounds; both come from the same dimension, so icons are always square.
     */
    private int mMaxWidth;
    private int mMaxHeight;

    public TaskDetailsInfoAdapter(Context context, List<TaskEntity> data) {
        super(context, data);
        mDeviceCache = DeviceCache.getInstance(context);
        int width = context.getResources().getDimensionPixelSize(R.dimen.action_popmenu_icon_width);
        mMaxWidth = mMaxHeight = width;
    }

    @Override
    public void swapData(List<TaskEntity> newData) {
        // drop tasks whose device is no longer in the cache
        if (newData != null && !newData.isEmpty()) {
            // Filtering mutates the caller's list in place through Iterator.remove, so the list
            // must support removal; unmodifiable lists throw UnsupportedOperationException. For
            // example, three tasks with one uncached device leave two entries before
            // super.swapData. Null or empty lists pass through unchanged.
            Iterator<TaskEntity> dataIterator = newData.iterator();
            while (dataIterator.hasNext()) {
                TaskEntity taskEntity = dataIterator.next();
                String gwID = taskEntity.gwID;
                String devID = taskEntity.devID;
                TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
                if (null == device) {
                    dataIterator.remove();
                    LogUtil.logWarn("TaskDetailsInfoAdapter:: remove not in cache device___" + devID);
                }
            }
        }
        super.swapData(newData);
    }

    @Override
    protected void bindView(Context context, View view, int pos, TaskEntity item) {
        String gwID = item.gwID;
        String devID = item.devID;
        // swapData filtered out uncached devices; a device dropped from the cache after the swap
        // leaves its row empty.
        TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
        TextView textView = (TextView) view;
        if (null == device) {
            textView.setText(null);
            textView.setCompoundDrawables(null, null, null, null);
            return;
        }
        textView.setText(device.getDeviceName());

        Drawable icon = device.getDefaultStateSmallIcon();
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first; unset
        // bounds are zero-sized and the icon would not show.
        icon.setBounds(0, 0, mMaxWidth, mMaxHeight);
        textView.setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, TaskEntity item) {
        return null;
    }
}
