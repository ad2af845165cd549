/*
 * Lists rooms as left-aligned text cells with the icon on the left. The icon comes from the scene
 * manager's dark icon set, keyed by the room's icon value. Gray and colored versions are wrapped
 * in a state drawable. No edit click listener is offered, so rows are read-only.
 */
package cc.talletro.smarthome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.smarthome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.smarthome.hd.moduls.SceneManager;
import cc.talletro.smarthome.hd.tools.StateDrawableFactory;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import java.util.List;

@Deprecated
public class SimpleRoomInfoAdapter extends AbstractIconTextSimpleAdapter<RoomInfo> {

    public SimpleRoomInfoAdapter(Context context, List<RoomInfo> data) {
        super(context, data);
    }

    @Override
    protected void bindView(Context context, View view, int pos, RoomInfo item) {
        TextView textView = (TextView) view;
        // Set on every bind, so any gravity from the base layout is overridden for these rows.
        textView.setGravity(Gravity.LEFT);
        textView.setText(item.getName());

        Drawable icon = SceneManager.getSceneIconDrawable_Dark(context, item.getIcon());
        Drawable grayIcon = DisplayUtil.toGrayscaleDrawable(context, icon);
        Drawable drawable = StateDrawableFactory.makeSimpleStateDrawable(context, grayIcon, icon).create();
        // The icon goes in the left slot here, whereas RoomInfoAdapter places it on top.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, RoomInfo item) {
        return null;
    }
}
