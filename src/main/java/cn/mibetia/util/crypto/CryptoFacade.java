/*
 * Dispatches on Algorithm to the impl helpers. encode hashes (MD5, SHA-1), AES-encrypts to hex or
 * Base64-encodes, while decode reverses only AES and BASE64. encryptionKey matters only for AES.
 */
package cn.mibetia.util.crypto;

import cn.mibetia.util.crypto.impl.AesUtils;
import cn.mibetia.util.crypto.impl.Base64Util;
import cn.mibetia.util.crypto.impl.Md5Util;
import cn.mibetia.util.crypto.impl.Sha1Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoFacade {

	public static String encode(Algorithm type, String key,
			String encryptionKey) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		// Stays null if no branch matches.
		String result = null;

		if (type.equals(Algorithm.MD5)) {
			result = Md5Util.md5(key);
		} else if (type.equals(Algorithm.AES)) {
			result = AesUtils.encrypt(key, encryptionKey);
		} else if (type.equals(Algorithm.SHA_1)) {
			result = Sha1Util.sha1(key);
		} else if (type.equals(Algorithm.BASE64)) {
			result = String.valueOf(Base64Util.encode(key.getBytes()));
		}
		return result;
	}

	public static String decode(Algorithm type, String key, String encryptionKey) {

		String result = null;

		// MD5 and SHA_1 are one-way, so decode returns null for them.
		if (type.equals(Algorithm.AES)) {
			result = AesUtils.decrypt(key, encryptionKey);
		} else if (type.equals(Algorithm.BASE64)) {
			// The decoded bytes become a String using the platform default charset.
			result = new String(Base64Util.decode(key.toCharArray()));
		}
		return result;
	}

}
