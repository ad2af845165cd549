/*
 * Wraps text in one span covering all of it.
 */
package cc.talletro.app.model.device.utils;

import android.text.Spannable;
import android.text.SpannableString;

public final class SpannableUtil {
	private SpannableUtil() {
	}

	/** the text with the span over all of it */
	public static Spannable makeSpannable(CharSequence text, Object span) {
		// Null text is treated as empty.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
