/*
 * Hashes text to a 32-character lower-case hex string.
 */
package android.taobao.util;

import java.security.MessageDigest;

/**
 * Signatures over text: the push token is signgbk(appKey + deviceId + pushKey).
 */
public class StringHelper {

	/**
	 * Lower-case hex MD5 of the GBK bytes of str.
	 */
	public static String signgbk(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("GBK"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a signed byte into a value from 0 to 255, and %02x keeps the
				// leading zero, so -1 becomes "ff" and 5 becomes "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
