/*
 * Chooses which transformation CryptoFacade applies.
 */
package cn.mibetia.util.crypto;

public enum Algorithm {

	/**
	 * 信息摘要法
	 * <p/>
	 * MD5算进行信息摘要不可逆
	 */
	MD5,

	/**
	 * 密钥加密算法
	 * <p/>
	 * AES加密解密算法
	 */
	AES,

	SHA_1,

	BASE64;

	private Algorithm() {
	}

}
