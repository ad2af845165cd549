/*
 * Lists scenes as text rows with the scene name and, at the left, one drawable built from the
 * scene's dark and light small icons; rows offer no edit action.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.moduls.SceneManager;
import cc.talletro.smarthome.hd.tools.StateDrawableFactory;

import java.util.List;

public class SimpleSceneInfoAdapter extends AbstractIconTextSimpleAdapter<SceneInfo> {

    public SimpleSceneInfoAdapter(Context context, List<SceneInfo> data) {
        super(context, data);
    }

    @Override
    protected void bindView(Context context, View view, int pos, SceneInfo item) {
        TextView textView = (TextView) view;
        textView.setText(item.getName());
        // A fresh pair of drawables is built on every bind, because a recycled row may have shown
        // another scene's icon.
        Drawable drawableDark = SceneManager.getSceneIconDrawable_Dark_Small(context, item.getIcon());
        Drawable drawableLight = SceneManager.getSceneIconDrawable_Light_Small(context, item.getIcon());
        // StateDrawableFactory combines the dark and light variants, dark passed first, into one
        // drawable placed at the left at its intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(StateDrawableFactory.makeSimpleStateDrawable(context, drawableDark, drawableLight).create(), null, null, null);
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, SceneInfo item) {
        return null;
    }
}
