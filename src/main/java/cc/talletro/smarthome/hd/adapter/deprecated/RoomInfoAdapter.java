/*
 * Shows rooms as text cells with the room name and an area icon above it, using a state drawable
 * of grayscale and original icons. Each row's edit click gets a delete listener for that room.
 * onDeleteClick runs the base adapter's delete handling first, then deletes the room through
 * AreaManager.
 */
package cc.talletro.smarthome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.smarthome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.smarthome.hd.adapter.EditableBaseAdapter;
import cc.talletro.smarthome.hd.moduls.deprecated.AreaManager;
import cc.talletro.smarthome.hd.tools.StateDrawableFactory;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import java.util.List;

@Deprecated
public class RoomInfoAdapter extends AbstractIconTextSimpleAdapter<RoomInfo> {

    public RoomInfoAdapter(Context context, List<RoomInfo> data) {
        super(context, data);
    }

    @Override
    protected void bindView(Context context, View view, int pos, RoomInfo item) {
        TextView textView = (TextView) view;
        textView.setText(item.getName());

        // The room's icon value is resolved by AreaManager. SimpleRoomInfoAdapter resolves the
        // same field through SceneManager's dark scene icons instead.
        Drawable icon = AreaManager.getAreaIconDrawable(context, item.getIcon());
        Drawable grayIcon = DisplayUtil.toGrayscaleDrawable(context, icon);
        Drawable drawable = StateDrawableFactory.makeSimpleStateDrawable(context, grayIcon, icon).create();
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, RoomInfo item) {
        return new EditableBaseAdapter.DeleteListener(item);
    }

    @Override
    public void onDeleteClick(RoomInfo item) {
        super.onDeleteClick(item);
        // Runs after the base handling, with the adapter's stored context rather than the one
        // passed to bindView.
        AreaManager.deleteRoomInfo(mContext, item);
    }
}
