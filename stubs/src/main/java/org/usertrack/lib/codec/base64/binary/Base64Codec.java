package org.usertrack.lib.codec.base64.binary;

import java.util.Base64;

/**
 * Stand-in for the Base64 codec of an outside tracking library that no registry serves (not the real
 * library): standard Base64 (RFC 4648) without line breaks.
 */
public class Base64Codec {

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}

	public static String encodeToString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
