/*
 * Turns HTML entities into characters, such as "&amp;" into "&", through commons-lang3; null stays
 * null.
 */
package android.taobao.util;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * HTML entity decoding of the texts the gateway sends.
 */
public class StringEscapeUtil {

	public static String unescapeHtml(String str) {
		return StringEscapeUtils.unescapeHtml4(str);
	}
}
