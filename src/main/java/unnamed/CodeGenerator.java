/*
 * Computes a six-digit time-based code from the bid and a 30-second step number; generateCode is
 * an alias, and errors become IllegalStateException.
 */
package unnamed;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one-time password: a time-based code (RFC 6238, HMAC-SHA1, 6 digits) keyed by the bid that the
 * server issued at binding; step is the corrected time in seconds divided by 30.
 */
public class CodeGenerator {

	public static String generate(String bid, long step) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(bid.getBytes("UTF-8"), "HmacSHA1"));
			// The step is written as 8 big-endian bytes, as the time-based scheme needs.
			byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
			// The last nibble, 0 to 15, picks the offset; at most offset+3 is 18, which fits in
			// the 20-byte SHA-1 hash.
			int offset = hash[hash.length - 1] & 0xf;
			// Masking the top bit with 0x7f keeps the 31-bit value non-negative before the modulo.
			int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
					| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
			// %06d keeps leading zeros; for example, 42 becomes "000042".
			return String.format("%06d", binary % 1000000);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String generateCode(String bid, long step) {
		return generate(bid, step);
	}
}
