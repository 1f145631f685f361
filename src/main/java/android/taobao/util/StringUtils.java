/*
 * Small string helpers that never throw on bad input.
 */
package android.taobao.util;

/**
 * Null-safe string checks and number parsing with 0 for text that is not a number.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int parserInt(String str) {
		// The text is trimmed first, so " 42 " gives 42. Null, "4x" and out-of-range text such as
		// "3000000000" all give 0 through the caught exception.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parserLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
