/*
 * Shows each SceneInfo as one TextView with its icon above its name: bright and activated when
 * SceneManager reports the status as in use, dark otherwise. Every bind sets a click listener that
 * asks SceneManager to switch a new SceneInfo carrying the gateway, the scene ID and status "2".
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.moduls.SceneManager;

import java.util.List;

/**
 * The scene grid: each scene's icon (bright while it is in use) and name. A tap runs the scene.
 */
public class SceneInfoAdapter extends WLBaseAdapter<SceneInfo> {

	public SceneInfoAdapter(Context context, List<SceneInfo> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_scene_grid, parent, false);
	}

	@Override
	protected void bindView(final Context context, View view, int pos, final SceneInfo item) {
		// The root of item_scene_grid must be a TextView, or this cast throws.
		TextView textView = (TextView) view;
		boolean inUse = SceneManager.isSceneInUse(item.getStatus());
		Drawable icon = inUse ? SceneManager.getSceneIconDrawable_Bright(context, item.getIcon())
				: SceneManager.getSceneIconDrawable_Dark(context, item.getIcon());
		textView.setText(item.getName());
		// Top drawable only; intrinsic bounds keep the icon at its own size.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		// The activated state lets state-list drawables or colours in the layout mark scenes that
		// are in use.
		textView.setActivated(inUse);
		// A new listener on every bind captures this row's item, so a recycled view runs the right
		// scene.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "2" runs the scene
				SceneInfo run = new SceneInfo();
				run.setGwID(item.getGwID());
				run.setSceneID(item.getSceneID());
				run.setStatus("2");
				SceneManager.switchSceneInfo(context, run, true);
			}
		});
	}
}
