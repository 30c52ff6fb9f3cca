/*
 * Wraps Triple DES in several forms. tripleDESEncrypt and tripleDESDecrypt delegate to CMyBaseDes3
 * and turn any failure into null. replaceDecrypt uses that decryption to rewrite text holding
 * [_Encrypt_] markers. desEncrypt uses the JCE in CBC mode and prepends the IV, while decryptMode
 * uses the JCE with a key sized by SetKey. All methods are static and share no state.
 */
package com.drabera.tianjinair.util;

import android.util.Base64;

import com.drabera.desede.ByteSpliter;
import com.drabera.desede.CMyBaseDes3;
import java.nio.ByteBuffer;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptManager {
	// 加密算法/模式/填充
	private static final String TRANSFORMATION = "DESede/ECB/PKCS7Padding";

	public EncryptManager() {

	}

	/**
	 * 3DES加密
	 * 
	 * @param SrcStr
	 *            明文
	 * @param DeskeyStr
	 *            密钥
	 * @return 密文
	 */
	public static final String tripleDESEncrypt(String SrcStr, String DeskeyStr) {
		String str = null;
		CMyBaseDes3 des = new CMyBaseDes3();
		try {
			str = des.EncryptUnicodeString(DeskeyStr, SrcStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 3DES解密
	 * 
	 * @param SrcStr
	 *            密文
	 * @param DeskeyStr
	 *            密钥
	 * @return 明文
	 */
	public static final String tripleDESDecrypt(String SrcStr, String DeskeyStr) {
		String str = null;
		CMyBaseDes3 des = new CMyBaseDes3();
		try {
			str = des.DecryptUnicodeString(DeskeyStr, SrcStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;

	}

	/**
	 * Decrypts each segment after a [_Encrypt_] marker up to the next '[' and splices it back
	 * between the surrounding text, recursing on the rest. E.g. "A [_Encrypt_] X [B]" gives head
	 * "A", segment "X", tail "[B]"; the tail has no marker, so the result is "A" + decrypt("X") +
	 * "[B]". Trimming drops the spaces around each piece.
	 */
	public static final String replaceDecrypt(String content, String DeskeyStr) {

		StringBuffer sb = new StringBuffer();
		StringBuffer contentbuffer = new StringBuffer(content);

		int indexStart = contentbuffer.indexOf("[_Encrypt_]");

		if (indexStart != -1) { // 有加密信息
			String headData = contentbuffer.substring(0, indexStart).trim(); // 首字符串

			String centerData = contentbuffer.substring(indexStart).trim();
			centerData = centerData.substring("[_Encrypt_]".length()).trim(); // 去除标志位"[_Encrypt_]"

			// Any '[' ends the segment, even one that is not the start of a marker.
			int indexEnd = centerData.indexOf("["); // 找到下一标志位的索引
			if (indexEnd == -1) { // 解密信息之后没有其它信息
				String tailData = "";
				String jiemi = tripleDESDecrypt(centerData, DeskeyStr); // 解密 [_Encrypt_] 之后的内容
				// text that does not decrypt stays as it came
				jiemi = (jiemi == null ? centerData : jiemi).trim();
				content = headData + jiemi + tailData;
			} else {

				String jiemi = centerData.substring(0, indexEnd).trim();
				String plain = tripleDESDecrypt(jiemi, DeskeyStr); // 解密 [_Encrypt_] 之后的内容
				jiemi = (plain == null ? jiemi : plain).trim();

				String tailData = centerData.substring(indexEnd).trim(); // 后字符串(已加密)

				sb.append(headData);
				sb.append(jiemi); // 解密的
				sb.append(replaceDecrypt(tailData, DeskeyStr));

				 System.gc();
				return sb.toString();

			}

		}
		// Text with no marker, including an empty string, is returned as given.
		return content;
	}

	/**
	 * The key is taken as UTF-8 bytes, and DESedeKeySpec throws if there are fewer than 24. The
	 * result is Base64 without line breaks of the 8-byte IV followed by the ciphertext, so a
	 * decryptor must split off those first 8 bytes.
	 */
	public static String desEncrypt(String message, String key)
			throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey securekey = keyFactory.generateSecret(dks);

		cipher.init(Cipher.ENCRYPT_MODE, securekey);

		// the random IV that CBC needs to decrypt goes first, and the bytes travel as Base64 text
		byte[] iv = cipher.getIV(), secret = cipher.doFinal(message.getBytes());
		byte[] out = new byte[iv.length + secret.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(secret, 0, out, iv.length, secret.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decryptMode(String message, String key) {

		try {
			SecretKey deskey = new SecretKeySpec(SetKey(key.getBytes()),
					TRANSFORMATION);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);

			cipher.init(Cipher.DECRYPT_MODE, deskey);
			System.out.println("AAAAAAString--->" + message);
			// The message's UTF-16LE bytes are passed through ByteSpliter.UnsplitBuffer before
			// decryption.
			byte[] bytes = message.getBytes("UTF-16LE");
			System.out.println("AAAAAAByte--->" + bytes.length);
			bytes = ByteSpliter.UnsplitBuffer(bytes);
			System.out.println("AAAAAAResult--->" + bytes.toString());

			return new String(cipher.doFinal(bytes));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		// Any failure, including a null key or bad padding, ends here with null.
		return null;
	}

	/**
	 * Returns a new array of exactly ED3C_USERKEYBYTES bytes holding the key's leading bytes,
	 * zero-filled after a shorter key and cut off after a longer one; a null key gives null.
	 */
	public static byte[] SetKey(byte[] key) {
		byte[] m_btKey = new byte[CMyBaseDes3.ED3C_USERKEYBYTES];
		if (key == null) {
			m_btKey = null;

		} else {
			// 密钥截断或补零到24字节
			int nLen = key.length;
			if (nLen > CMyBaseDes3.ED3C_USERKEYBYTES)
				nLen = CMyBaseDes3.ED3C_USERKEYBYTES;

			ByteBuffer buf = ByteBuffer.wrap(m_btKey);
			buf.put(key, 0, nLen);

			if (nLen < CMyBaseDes3.ED3C_USERKEYBYTES)
				for (int i = nLen; i < CMyBaseDes3.ED3C_USERKEYBYTES; i++)
					m_btKey[i] = 0;
			System.out.println("Byte -->" + m_btKey);
		}
		return m_btKey;
	}
}
