/*
 * Shows devices as rows with the device's small state icon, its name and the name of the room it
 * belongs to. Room names are read at bind time from the roomInfoMap held by MainApplication.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;

import java.util.List;
import java.util.TreeMap;

public class SimpleTalletroDeviceAdapter extends WLBaseAdapter<TalletroDevice> {

    private final MainApplication mApp = MainApplication.getApplication();
    /**
     * The field refers to the application's map object itself rather than a copy, so rooms added
     * or renamed in it show up on the next bind.
     */
    private final TreeMap<String, RoomInfo> mRoomInfoMap = mApp.roomInfoMap;

    public SimpleTalletroDeviceAdapter(Context context, List<TalletroDevice> data) {
        super(context, data);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
        return inflater.inflate(R.layout.item_icon_black_text, parent, false);
    }

    @Override
    protected void bindView(Context context, View view, int pos, TalletroDevice item) {
        ImageView icon = (ImageView) view.findViewById(R.id.imageView_icon);
        TextView name = (TextView) view.findViewById(R.id.textView_name);
        TextView area = (TextView) view.findViewById(R.id.textView_data);

        icon.setImageDrawable(item.getStateSmallIcon());
        name.setText(item.getDeviceName());
        // The key joins gateway ID and room ID with no separator, so "G1" and "3" give "G13". An
        // unknown key sets null, which leaves the area text empty.
        RoomInfo roomInfo = mRoomInfoMap.get(item.getDeviceGwID() + item.getDeviceRoomID());
        area.setText(roomInfo == null ? null : roomInfo.getName());
    }
}
