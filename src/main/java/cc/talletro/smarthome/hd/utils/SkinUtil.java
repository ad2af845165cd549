/*
 * Converts between saved theme names and style resource IDs through a static table keyed by name.
 * The table holds entries for skins 0 to 4. Names 5 and 6 have constants but no entries, so they
 * resolve like any unknown name. Both conversions fall back to skin 0 and R.style.WLTheme when
 * there is no match.
 */
package cc.talletro.smarthome.hd.utils;

import android.content.Context;

import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkinUtil {

	public static final String THEME_DEFAULT_SKIN_0 = "THEME_SKIN_0";
	public static final String THEME_DEFAULT_SKIN_1 = "THEME_SKIN_1";
	public static final String THEME_DEFAULT_SKIN_2 = "THEME_SKIN_2";
	public static final String THEME_DEFAULT_SKIN_3 = "THEME_SKIN_3";
	public static final String THEME_DEFAULT_SKIN_4 = "THEME_SKIN_4";
	public static final String THEME_DEFAULT_SKIN_5 = "THEME_SKIN_5";
	public static final String THEME_DEFAULT_SKIN_6 = "THEME_SKIN_6";

	/**
	 * Insertion order is kept, so convertThemeId2Pref checks skin 0 first and returns the first
	 * item whose style matches. The map is public and mutable, so entries added elsewhere are
	 * included in both lookups.
	 */
	public static Map<String, SkinItem> CACHE_ITEM_MAP = new LinkedHashMap<String, SkinItem>();

	static {
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_0, new SkinItem(THEME_DEFAULT_SKIN_0, R.style.WLTheme, R.drawable.common_global_window_background));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_1, new SkinItem(THEME_DEFAULT_SKIN_1, R.style.WLTheme_Skin_1, R.drawable.common_global_window_background_skin_1));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_2, new SkinItem(THEME_DEFAULT_SKIN_2, R.style.WLTheme_Skin_2, R.drawable.common_global_window_background_skin_2));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_3, new SkinItem(THEME_DEFAULT_SKIN_3, R.style.WLTheme_Skin_3, R.drawable.common_global_window_background_skin_3));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_4, new SkinItem(THEME_DEFAULT_SKIN_4, R.style.WLTheme_Skin_4, R.drawable.common_global_window_background_skin_4));
	}

	private final Context mContext;

	public SkinUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 根据本地的皮肤资源id找到相应的主题名称
	 */
	public String convertThemeId2Pref(int themeID) {
		Map<String, SkinItem> cacheItemMap = CACHE_ITEM_MAP;
		String pref = null;
		for (SkinItem skinItem : cacheItemMap.values()) {
			if (themeID == skinItem.themeID) {
				pref = skinItem.themeName;
				break;
			}
		}
		// An unmatched style ID yields skin 0's name. For example, a style missing from the table
		// becomes THEME_SKIN_0, which convertPref2ThemeId then turns into R.style.WLTheme.
		return StringUtil.isNullOrEmpty(pref) ? THEME_DEFAULT_SKIN_0 : pref;
	}

	/**
	 * 通过本地保存的主题名称找到相应的皮肤资源id
	 */
	public int convertPref2ThemeId(String saveStr) {
		SkinItem item = CACHE_ITEM_MAP.get(saveStr);
		// A null or unknown name gives R.style.WLTheme, the same style as the skin 0 entry.
		return item == null ? R.style.WLTheme : item.themeID;
	}


	/**
	 * Pairs a theme name with its style resource and a drawable resource; the fields are public
	 * and can be changed after construction.
	 */
	public static final class SkinItem {

		public SkinItem(String themeName, int themeId, int imgId) {
			this.themeName = themeName;
			this.themeID = themeId;
			this.thumbImgRes = imgId;
		}

		public String themeName;
		public int themeID;
		public int thumbImgRes;
	}

}
