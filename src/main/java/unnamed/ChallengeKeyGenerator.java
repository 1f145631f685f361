/*
 * Hashes imei and sid together into the hex string from which challenge answers are picked.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * The long string behind the server's challenge: lower-case hex SHA-256 of imei + sid (64 characters).
 * The answer is made of its characters at the positions that the server's "question" lists.
 */
public class ChallengeKeyGenerator {

	public static String generate(String imei, String sid) throws Exception {
		// The two parts are joined without a separator, so ("12","3") and ("1","23") give the same
		// key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((imei + sid).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking gives 0 to 255, so each byte becomes two hex digits; for example, byte -1
			// gives "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
