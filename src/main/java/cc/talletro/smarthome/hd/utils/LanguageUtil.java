/*
 * Tells whether the default locale's language is English, whatever its country.
 */
package cc.talletro.smarthome.hd.utils;

import java.util.Locale;

public class LanguageUtil {

	public static boolean isEnglish() {
		return "en".equals(Locale.getDefault().getLanguage());
	}
}
