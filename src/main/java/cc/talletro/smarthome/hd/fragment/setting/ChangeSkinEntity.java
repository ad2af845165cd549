/*
 * Shows the current skin's thumbnail in an ImageView and, on a tap, opens MoreDetailsActivity
 * hosting SkinSetFragment. The thumbnail is looked up in SkinUtil.CACHE_ITEM_MAP from the theme ID
 * kept in the app preference. getShowView repeats that lookup each time, so a skin picked on the
 * other screen shows once the row is drawn again.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.activity.MoreDetailsActivity;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.fragment.system.SkinSetFragment;
import cc.talletro.smarthome.hd.interfaces.IActivityAction;
import cc.talletro.smarthome.hd.utils.SkinUtil;

/**
 * The skin: shows the current skin's thumbnail; a tap opens the skin picker.
 */
public class ChangeSkinEntity extends AbstractSystemEntity {
	private static final long serialVersionUID = 1L;

	private final ImageView mThumbView;
	private final Context context;

	public ChangeSkinEntity(Context context) {
		super(context, -1, R.string.change_skin);
		this.context = context;
		this.mThumbView = new ImageView(context);
		// The thumbnail is square, with both sides taken from system_skin_thumb_size; FIT_XY
		// stretches the image to fill it.
		int size = context.getResources().getDimensionPixelSize(R.dimen.system_skin_thumb_size);
		this.mThumbView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(size, size));
		this.mThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void initSystemState(Context context) {
		MainApplication app = MainApplication.getApplication();
		// The stored theme ID is turned into a theme and back into the preference form, and that
		// form is the key given to CACHE_ITEM_MAP.
		SkinUtil.SkinItem item = SkinUtil.CACHE_ITEM_MAP.get(app.mSkinUtil.convertThemeId2Pref(app.mSkinUtil.convertPref2ThemeId(app.mPreference.getThemeID())));
		mThumbView.setImageResource(item.thumbImgRes);
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		Bundle args = new Bundle();
		// The module entity stored under MoreDetailsActivity.TAG names the fragment class to host.
		// The context must implement IActivityAction for the jump.
		args.putSerializable(MoreDetailsActivity.TAG, new MoreSettingModulEntity(SkinSetFragment.class.getName(), context, R.drawable.system_setting_icon_selector, R.string.change_skin));
		((IActivityAction) context).JumpTo(MoreDetailsActivity.class, args);
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mThumbView;
	}
}
