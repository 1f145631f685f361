/*
 * Wraps android.util.Base64: encoding with NO_WRAP gives one unbroken line, while decoding with
 * DEFAULT also accepts line breaks.
 */
package android.taobao.util;

/**
 * Plain Base64 on byte arrays, without line breaks.
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decodeBase64(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
