// Replacement for the gateway SDK's MD5 helper (the SDK can't be had).
package cc.talletro.ihome.wan.util;

import java.security.MessageDigest;

public final class MD5Util {
	private MD5Util() {
	}

	/** lower-case hex MD5 of the UTF-8 text */
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
