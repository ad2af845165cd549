/*
 * Shows favorite devices as rows, each with an icon and a name resolved from DeviceCache. In
 * editing mode a delete icon appears, and the favorite is removed once its own delete succeeds.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.FavorityEntity;

import java.util.List;

public class FavorityAdapter extends EditableBaseAdapter<FavorityEntity> {
	
	private final DeviceCache mDeviceCache;
	
	public FavorityAdapter(Context context, List<FavorityEntity> data) {
		super(context, data);
		mDeviceCache = DeviceCache.getInstance(context);
	}
	
	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_favority, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, FavorityEntity favority) {
		ImageView iconX = (ImageView) view.findViewById(R.id.hidden_x);
		ImageView icon = (ImageView) view.findViewById(R.id.imageView_icon);
		TextView textView = (TextView) view.findViewById(R.id.textView_name);
		// GONE frees the icon's space outside editing mode, so the row content shifts when the
		// mode toggles.
		iconX.setVisibility(mIsEditingMode ? View.VISIBLE : View.GONE);
		iconX.setOnClickListener(setEditableClickListener(pos, favority));
		initDeviceShow(icon, textView, favority);
	}
	
	private void initDeviceShow(ImageView icon, TextView textView, FavorityEntity favority) {
		// The favorite's operateID is used as the device ID. A device missing from the cache shows
		// the unknown-device icon and a no-such-device hint instead of failing.
		TalletroDevice device = mDeviceCache.getDeviceByID(mContext, favority.gwID, favority.operateID);
		if(device != null) {
			textView.setText(device.getDeviceName());
			icon.setImageDrawable(device.getStateSmallIcon());
		} else {
			icon.setImageResource(R.drawable.device_unknow);
			textView.setText(R.string.hint_no_such_device);
		}
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, FavorityEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(FavorityEntity item) {
		// runDelete takes no argument here. The row is dropped and the list redrawn only on
		// success, so a failed delete leaves the favorite visible.
		boolean success = item.runDelete();
		if(success) {
			getData().remove(item);
			notifyDataSetChanged();
		}
	}
}
