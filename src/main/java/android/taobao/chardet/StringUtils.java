/*
 * True for null or a string of length zero; whitespace-only text counts as non-empty.
 */
package android.taobao.chardet;

/**
 * String checks.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
