/*
 * Small static helpers: an emptiness test, a passthrough to ImageUrlHelper for sized picture URLs,
 * and an MD5 signature over sorted parameters.
 */
package android.taobao.common;

import android.taobao.util.ImageUrlHelper;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers of the request classes.
 */
public class TaoToolBox {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The picture url for a picture of size pixels (see ImageUrlHelper.picUrlProcess).
	 */
	public static String picUrlProcess(String url, int size) {
		return ImageUrlHelper.picUrlProcess(url, size);
	}

	/**
	 * Upper-case hex MD5 (sign_method md5) of the UTF-8 text secret + name1 value1 name2 value2 ... +
	 * secret, names in order.
	 */
	public static String sign(Map<String, String> params, String secret) {
		StringBuilder text = new StringBuilder(secret);
		// Copying into a TreeMap orders the names whatever map was passed in. Example: params
		// {b=2, a=1} with secret s sign the text "sa1b2s".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			text.append(e.getKey()).append(e.getValue());
		}
		text.append(secret);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				// %02X on the masked byte gives two upper-case digits per byte, 32 characters in
				// all.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
