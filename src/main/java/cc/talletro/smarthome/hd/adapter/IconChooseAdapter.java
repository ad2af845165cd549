/*
 * Shows icon choices as plain ImageViews. Each view gets a state drawable built from the entity's
 * dark resource and a bright scene icon looked up by its key. No per-item edit click handler is
 * supplied.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.smarthome.hd.entity.IconResourceEntity;
import cc.talletro.smarthome.hd.moduls.SceneManager;
import cc.talletro.smarthome.hd.tools.StateDrawableFactory;

import java.util.List;

public class IconChooseAdapter extends EditableBaseAdapter<IconResourceEntity> {

	public IconChooseAdapter(Context context, List<IconResourceEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		// No layout is inflated, so the view is a bare ImageView with default layout parameters.
		return new ImageView(context);
	}

	@Override
	protected void bindView(Context context, View view, int pos, IconResourceEntity item) {
		ImageView imageView = (ImageView) view;
		// The dark image comes from iconRes and the bright one from SceneManager, keyed by iconkey
		// as a string. StateDrawableFactory combines the two, so the image changes with the view's
		// state.
		Drawable darkDraw = mResources.getDrawable(item.iconRes);
		Drawable brightDraw = SceneManager.getSceneIconDrawable_Bright(context, String.valueOf(item.iconkey));
		Drawable imgDrawable = StateDrawableFactory.makeSimpleStateDrawable(context, darkDraw, brightDraw).create();
		imageView.setImageDrawable(imgDrawable);
	}

	@Override
	public android.view.View.OnClickListener setEditableClickListener(
			int pos, IconResourceEntity item) {
		// Returning null means icon rows have no edit click handler.
		return null;
	}

}
