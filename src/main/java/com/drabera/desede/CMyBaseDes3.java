package com.drabera.desede;

import com.drabera.tianjinair.util.EncryptManager;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (ECB, PKCS5 padding) over a text's UTF-16LE bytes, with the 24-byte key of
 * EncryptManager.SetKey. The cipher bytes travel in ByteSpliter's split form: each byte as two
 * characters 'A'+high nibble, 'A'+low nibble.
 */
public class CMyBaseDes3 {
	/**
	 * A DESede key is three 8-byte DES keys, 24 bytes in all.
	 */
	public static final int ED3C_USERKEYBYTES = 24;

	/**
	 * Each call gets a fresh Cipher, because a Cipher keeps state between calls.
	 */
	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(EncryptManager.SetKey(key.getBytes()), "DESede"));
		return cipher;
	}

	public String EncryptUnicodeString(String key, String text) throws Exception {
		// Each character gives two bytes and ECB pads to a multiple of 8. So 3 characters give 6
		// bytes, 8 cipher bytes and 16 characters out.
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-16LE"));
		// splitBuffer gives each character as UTF-16BE: 0, 'A'+high, 0, 'A'+low
		return new String(ByteSpliter.splitBuffer(bytes), "UTF-16BE");
	}

	public String DecryptUnicodeString(String key, String text) throws Exception {
		byte[] bytes = ByteSpliter.UnsplitBuffer(text.getBytes("UTF-16LE"));
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), "UTF-16LE");
	}
}
