/*
 * Builds the quoted text of an SQL IN list.
 */
package cc.talletro.smarthome.hd.utils;

public class SqlUtil {

	/** The body of an SQL IN list: {"67","68"} gives '67','68'. */
	public static String convertArr2SqlArr(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0)
				sb.append(',');
			// Quotes are doubled, so O'Neil becomes 'O''Neil'. An empty array gives an empty
			// string.
			sb.append('\'').append(value.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
}
