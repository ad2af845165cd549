/*
 * Builds five static lists of scene icon drawable IDs by resource name when the class loads. It
 * maps a stored icon index string to a drawable, and opens dialogs that create, edit or delete
 * scenes. Every list has one entry per key from 0 up to the resource-defined count, so a list
 * position equals its icon key. The edit dialog offers the dark list, so the keys it saves index
 * the same set. Scene changes are never applied locally. Each path hands an operation code and
 * scene fields to SendMessage.sendSetSceneMsg.
 */
package cc.talletro.smarthome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.IconResourceEntity;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.SendMessage;
import cc.talletro.smarthome.hd.view.IconChooseView;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.List;

public class SceneManager {

	private static final String DEF_TYPE_DRAWABLE = "drawable";

	private static final String ICON_TYPE_PREFIX_BLACK = "scene_black_";
	private static final String ICON_TYPE_PREFIX_BRIGHT = "scene_bright_";
	private static final String ICON_TYPE_PREFIX_DARK = "scene_dark_";
	private static final String ICON_TYPE_PREFIX_LIGHT = "scene_light_";
	private static final String ICON_TYPE_SUFFIX_SMALL = "_small";

	/**
	 * Filled once in the static block and only read afterwards. Each entry's iconkey equals its
	 * position.
	 */
	private static List<IconResourceEntity> mSceneIconBlackList = Lists
			.newArrayList();
	private static List<IconResourceEntity> mSceneIconBrightList = Lists
			.newArrayList();
	private static List<IconResourceEntity> mSceneIconDarkList = Lists
			.newArrayList();
	private static List<IconResourceEntity> mSceneIconDarkSmallList = Lists
			.newArrayList();
	private static List<IconResourceEntity> mSceneIconLightSmallList = Lists
			.newArrayList();

	static {
		MainApplication application = MainApplication.getApplication();
		// A single integer resource sets the length of all five lists.
		int iconSupportSize = application.getResources().getInteger(
				R.integer.scene_icon_support_count);
		inflaterSceneIcon(mSceneIconBlackList, ICON_TYPE_PREFIX_BLACK, null,
				iconSupportSize, application);
		inflaterSceneIcon(mSceneIconBrightList, ICON_TYPE_PREFIX_BRIGHT, null,
				iconSupportSize, application);
		inflaterSceneIcon(mSceneIconDarkList, ICON_TYPE_PREFIX_DARK, null,
				iconSupportSize, application);
		// The dark prefix is loaded twice, once plain and once with the "_small" suffix. The light
		// prefix exists only with the suffix.
		inflaterSceneIcon(mSceneIconDarkSmallList, ICON_TYPE_PREFIX_DARK,
				ICON_TYPE_SUFFIX_SMALL, iconSupportSize, application);
		inflaterSceneIcon(mSceneIconLightSmallList, ICON_TYPE_PREFIX_LIGHT,
				ICON_TYPE_SUFFIX_SMALL, iconSupportSize, application);
	}

	private static void inflaterSceneIcon(List<IconResourceEntity> listData,
			String prefix, String suffix, int supportCount, Context context) {
		Resources resources = context.getResources();
		int iconRes;
		StringBuilder sb;
		// Each name is prefix, index, then optional suffix; "scene_dark_", 3 and "_small" give
		// "scene_dark_3_small". getIdentifier returns 0 when no drawable has that name, and the
		// entry is still added with iconRes 0.
		for (int i = 0; i < supportCount; i++) {
			sb = new StringBuilder();
			sb.append(prefix);
			sb.append(i);
			if (suffix != null) {
				sb.append(suffix);
			}
			iconRes = resources.getIdentifier(sb.toString(),
					DEF_TYPE_DRAWABLE, context.getPackageName());
			IconResourceEntity entity = new IconResourceEntity();
			entity.iconkey = i;
			entity.iconRes = iconRes;
			listData.add(entity);
		}
	}

	public static boolean isSceneInUse(String state) {
		// TextUtils.equals makes a null state return false; only the exact string "2" returns
		// true.
		if (TextUtils.equals("2", state)) {
			return true;
		}
		return false;
	}

	public static Drawable getSceneIconDrawable_Black(Context context,
			String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_BLACK,
				false);
	}

	public static Drawable getSceneIconDrawable_Bright(Context context,
			String iconIndex) {
		return getSceneIconDrawable(context, iconIndex,
				ICON_TYPE_PREFIX_BRIGHT, false);
	}

	public static Drawable getSceneIconDrawable_Dark(Context context,
			String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_DARK,
				false);
	}

	public static Drawable getSceneIconDrawable_Dark_Small(Context context,
			String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_DARK,
				true);
	}

	public static Drawable getSceneIconDrawable_Light_Small(Context context,
			String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_LIGHT,
				true);
	}

	/**
	 * The entity is a search key holding only the parsed key. indexOf finds the match through
	 * IconResourceEntity's equals.
	 */
	private static Drawable getSceneIconDrawable(Context context,
			String iconIndex, String type, boolean smallType) {
		IconResourceEntity entity = new IconResourceEntity();
		entity.iconkey = StringUtil.toInteger(iconIndex);
		// An unrecognised prefix falls back to the dark list. The light prefix always uses the
		// small list, whatever smallType is.
		List<IconResourceEntity> rList = mSceneIconDarkList;
		if (ICON_TYPE_PREFIX_BLACK.equals(type)) {
			rList = mSceneIconBlackList;
		} else if (ICON_TYPE_PREFIX_BRIGHT.equals(type)) {
			rList = mSceneIconBrightList;
		} else if (ICON_TYPE_PREFIX_DARK.equals(type)) {
			if (smallType) {
				rList = mSceneIconDarkSmallList;
			} else {
				rList = mSceneIconDarkList;
			}
		} else if (ICON_TYPE_PREFIX_LIGHT.equals(type)) {
			rList = mSceneIconLightSmallList;
		}
		int index = rList.indexOf(entity);
		if (index != -1) {
			entity.iconRes = rList.get(index).iconRes;
		} else {
			// A key not found, such as 99 with fewer icons, falls back to the first entry. This
			// needs the list to hold at least one icon, because get(0) is unguarded.
			entity.iconRes = rList.get(0).iconRes;
		}
		Drawable icon = context.getResources().getDrawable(entity.iconRes);
		return icon;
	}

	public static void deleteSceneInfo(final Context context,
			final SceneInfo info) {
		new CustomDialog.Builder(context).setTitle(R.string.hint_del)
				.setMessage(R.string.hint_sure_del)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (info != null) {
							// Sends operation "3" with only the gateway and scene ID. A null info
							// sends nothing.
							SendMessage.sendSetSceneMsg(context,
									info.getGwID(), "3",
									info.getSceneID(), null, null, null, true);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null)
				.setAutoDismiss(true).create(true, false).show();
	}

	public static void editSceneInfo(final Context context,
			final boolean createNew, final SceneInfo editInfo) {
		// The chooser offers the dark icons, so the saved iconkey is a dark-list key that the icon
		// getters resolve.
		List<IconResourceEntity> iconList = mSceneIconDarkList;
		final IconChooseView chooseView = new IconChooseView(context);
		chooseView.swapData(iconList);
		String sceneID = null;
		if (!createNew && editInfo != null) {
			int index = StringUtil.toInteger(editInfo.getIcon());
			// A stored icon of -1, or one outside the list, resets the selection to 0.
			if (index == -1 || index >= iconList.size()) {
				index = 0;
			}
			chooseView.setCheckedIndex(index);
			chooseView.setInputTextContent(editInfo.getName());
			sceneID = editInfo.getSceneID();
		}
		// An effectively final copy for the click listener. It stays null when creating a scene.
		final String id = sceneID;
		new CustomDialog.Builder(context)
				.setTitle(
						createNew ? R.string.hint_add
								: R.string.hint_scene_edit_title)
				.setContentView(chooseView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed, so a blank or whitespace-only name shows an error.
						// Because auto-dismiss is off, the dialog stays open until a valid name is
						// entered.
						String name = chooseView.getInputTextContent().trim();
						if (name.isEmpty()) {
							chooseView.requestFocus();
							chooseView.setError(context
									.getText(R.string.hint_not_null));
						} else {
							dialog.dismiss();
							SceneInfo info = new SceneInfo();
							// The gateway comes from the current account, not from editInfo.
							info.setGwID(AccountManager.getAccountManger().mCurrentInfo
									.getGwID());
							info.setSceneID(id);
							info.setIcon(String.valueOf(chooseView
									.getCheckedItem().iconkey));
							info.setName(name);
							// New scenes start with status "1", and edits keep the existing
							// status. Creating sends operation "1" and editing sends "2", with a
							// null scene ID when creating.
							info.setStatus(createNew ? "1"
									: editInfo.getStatus());
							SendMessage.sendSetSceneMsg(context,
									info.getGwID(), createNew ? "1" : "2", info.getSceneID(),
									info.getName(), info.getIcon(),
									info.getStatus(), true);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setAutoDismiss(false).create(true, false).show();
	}

	public static void switchSceneInfo(Context context, SceneInfo editInfo,
			boolean progressDialogShow) {
		// Sends operation "0" with the scene's current status and no name or icon. The
		// progress-dialog flag is passed through unchanged.
		SendMessage.sendSetSceneMsg(context, editInfo.getGwID(),
				"0", editInfo.getSceneID(), null, null,
				editInfo.getStatus(), progressDialogShow);
	}

	public static void showSceneList(Context context) {
		new CustomDialog.Builder(context).setTitle(R.string.modul_scene)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setAutoDismiss(false).create(true, false).show();
		
	}

	/**
	 * All members are static, and the private constructor blocks instantiation.
	 */
	private SceneManager() {
	}
}
