/*
 * Encrypts and decrypts text with one fixed key. Both directions must use the same mode, charset
 * and Base64 flags or the round trip fails. Any failure is rethrown as an unchecked
 * IllegalStateException, so callers see no checked exception.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric cipher shared by the app and the safe-center server: it protects the request text
 * (form field "c"), the reply's "content", and the stored bid and startup password.
 * AES-128/ECB/PKCS5Padding over the UTF-8 text, carried as Base64 without line breaks.
 */
public class CipherUtil {

	/**
	 * 16 bytes, which selects AES-128; changing it makes every value stored with it unreadable.
	 */
	private static final byte[] KEY = "baoling-safe-key".getBytes();

	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// Output comes in 16-byte blocks; for example, 5 bytes of text pad to 16, which encode
			// to 24 Base64 characters.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// Bad Base64, a wrong key or broken padding all end up as IllegalStateException.
			return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
