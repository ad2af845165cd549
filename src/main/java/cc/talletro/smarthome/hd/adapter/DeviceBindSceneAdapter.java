/*
 * Fills item_bind_scene rows from BindSceneModulEntity fields: its icon resource and name, and the
 * bound SceneInfo's name in the state column.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.BindSceneModulEntity;

import java.util.List;

/**
 * Rows of a bindable device's endpoints, each with the scene bound to it or "nothing".
 */
public class DeviceBindSceneAdapter extends WLBaseAdapter<BindSceneModulEntity> {

	public DeviceBindSceneAdapter(Context context, List<BindSceneModulEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		// Inflated against the parent without attaching it, so the list's layout params apply.
		return inflater.inflate(R.layout.item_bind_scene, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, BindSceneModulEntity item) {
		((ImageView) view.findViewById(R.id.icon)).setImageResource(item.mIcon);
		((TextView) view.findViewById(R.id.name)).setText(item.mName);
		// Views are looked up on every bind, since no holder is kept.
		TextView stateView = (TextView) view.findViewById(R.id.state);
		// A null binding shows the nothing string; otherwise the bound scene's name is shown, so a
		// rebind after the binding changes updates the row.
		if (item.mBindSceneInfo == null) {
			stateView.setText(R.string.nothing);
		} else {
			stateView.setText(item.mBindSceneInfo.getName());
		}
	}
}
