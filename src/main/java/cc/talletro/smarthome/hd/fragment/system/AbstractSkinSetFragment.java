/*
 * Offers the cached skins for selection and switches the theme when a different one is picked.
 * initItem fills mSkinLists from SkinUtil's cache, SkinAdapter turns each item into a
 * capped-height thumbnail, and onSkinChoosed persists the new theme and posts message 114 to the
 * application's child handler.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.adapter.WLBaseAdapter;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.utils.SkinUtil;
import cc.talletro.smarthome.hd.utils.SkinUtil.SkinItem;
import cc.talletro.smarthome.hd.view.ColorFrameImageView;

import com.yuantuo.customview.ui.ScreenSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AbstractSkinSetFragment extends TalletroFragment {

	protected final List<SkinItem> mSkinLists = new ArrayList<SkinItem>();

	/**
	 * Appends every value of the cache map in the map's iteration order; nothing is cleared first,
	 * so each call adds the full set again.
	 */
	protected void initItem() {
		Map<String, SkinItem> cacheItemMap = SkinUtil.CACHE_ITEM_MAP;
		Iterator<SkinItem> iterator = cacheItemMap.values().iterator();
		while (iterator.hasNext()) {
			mSkinLists.add(iterator.next());
		}
	}

	public class SkinAdapter extends WLBaseAdapter<SkinItem> {

		public SkinAdapter(Context context, List<SkinItem> data) {
			super(context, data);
		}

		@Override
		protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
			ImageView iv = new ColorFrameImageView(context);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ScaleType.FIT_XY);
			// Caps thumbnail height at a third of the screen, for example 1200 px high gives 400;
			// adjustViewBounds lets the width follow.
			iv.setMaxHeight(ScreenSize.screenHeight / 3);
			return iv;
		}

		@Override
		protected void bindView(Context context, View view, int pos, SkinItem item) {
			// Each bind loads the item's thumbnail resource into the recycled view, so rows never
			// keep a previous item's image.
			Cache.getCache().displayDrawable((ImageView) view, item.thumbImgRes);
		}
	}

	protected void onSkinChoosed(SkinItem item) {
		MainApplication app = getApplication();
		// The stored preference is converted back to a theme id so it can be compared with the
		// item's themeID.
		int oldThemeId = app.mSkinUtil.convertPref2ThemeId(app.mPreference.getThemeID());
		int themeId = item.themeID;
		// Re-choosing the current skin skips both the save and the message.
		if (oldThemeId != themeId) {
			app.mPreference.saveThemeID(app.mSkinUtil.convertThemeId2Pref(themeId));
			// 114: theme changed message
			app.childHandler.obtainMessage(114, themeId, themeId).sendToTarget();
		}
	}
}
