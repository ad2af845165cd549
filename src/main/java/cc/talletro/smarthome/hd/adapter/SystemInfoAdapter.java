/*
 * Shows settings entries as rows, each with a name label and a container that hosts the entry's
 * own prebuilt view.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.fragment.setting.AbstractSystemEntity;

import java.util.List;

public class SystemInfoAdapter extends EditableBaseAdapter<AbstractSystemEntity> {

    public SystemInfoAdapter(Context context, List<AbstractSystemEntity> data) {
        super(context, data);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
        return inflater.inflate(R.layout.item_system_info, parent, false);
    }

    @Override
    protected void bindView(Context context, View view, int pos, AbstractSystemEntity item) {
        TextView textView = (TextView) view.findViewById(R.id.systemInfoItemTextView);
        textView.setText(item.mName);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.systemInfoViewLinearLayout);
        // A recycled row may still hold another entry's view, so the container is emptied before
        // the current view is added.
        linearLayout.removeAllViews();

        if (item.getShowView() != null) {
            View viewParent = (View) item.getShowView().getParent();
            // A view can have only one parent, and addView throws if it already has one. The
            // entry's view is detached by clearing whichever container held it before, which also
            // drops any other children of that container.
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }

            linearLayout.addView(item.getShowView());

        }
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, AbstractSystemEntity item) {
        return null;
    }
}
