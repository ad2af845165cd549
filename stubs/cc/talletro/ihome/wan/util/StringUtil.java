// Replacement for the gateway SDK's string helpers (the SDK can't be had).
package cc.talletro.ihome.wan.util;

public final class StringUtil {
	private StringUtil() {
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** null-safe */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** the number in a String (or the Integer itself); -1 for null or anything else */
	public static Integer toInteger(Object value) {
		if (value instanceof Integer)
			return (Integer) value;
		return value == null ? -1 : toInteger(value.toString().trim(), 10);
	}

	public static int toInteger(String value, int radix) {
		try {
			return Integer.parseInt(value.trim(), radix);
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
