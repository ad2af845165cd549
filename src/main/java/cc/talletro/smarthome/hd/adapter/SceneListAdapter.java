/*
 * Binds the rows of the scene edit list: each row's scene_name TextView gets the scene's name and
 * SceneManager's small dark icon on its left.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.moduls.SceneManager;

import java.util.List;

/**
 * Rows of the scene edit list: icon and name, and the action bar (edit, delete) that the list
 * opens under a tapped row.
 */
public class SceneListAdapter extends WLBaseAdapter<SceneInfo> {

	public SceneListAdapter(Context context, List<SceneInfo> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_scene_list, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, SceneInfo item) {
		TextView name = (TextView) view.findViewById(R.id.scene_name);
		name.setText(item.getName());
		// Always the dark icon, whatever the scene's status; in the left slot, at its intrinsic
		// size.
		name.setCompoundDrawablesWithIntrinsicBounds(
				SceneManager.getSceneIconDrawable_Dark_Small(context, item.getIcon()), null, null, null);
	}
}
