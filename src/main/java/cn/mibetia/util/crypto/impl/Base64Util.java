package cn.mibetia.util.crypto.impl;

public class Base64Util {
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();

	public static char[] encode(byte[] b) {
		char[] out = new char[(b.length + 2) / 3 * 4];
		int c0;
		int index = 0;
		for (int n = 0; n < b.length; n += 3, index += 4) {
			boolean d1;
			c0 = (b[n] & 255) << 8;
			int n0 = n + 1;
			if (n0 < b.length) {
				c0 |= b[n0] & 255;
				d1 = true;
			} else {
				d1 = false;
			}

			c0 <<= 8;
			int n1 = n + 2;
			boolean d2;
			if (n1 < b.length) {
				c0 |= b[n1] & 255;
				d2 = true;
			} else {
				d2 = false;
			}

			// 从末位字符开始填充，缺失的字节以'='补齐
			out[index + 3] = alphabet[d2 ? c0 & 63 : 64];
			c0 >>= 6;
			out[index + 2] = alphabet[d1 ? c0 & 63 : 64];
			c0 >>= 6;
			out[index + 1] = alphabet[c0 & 63];
			c0 >>= 6;
			out[index] = alphabet[c0 & 63];
		}

		return out;
	}

	private static byte[] decodeTable = new byte[256];

	public static byte[] decode(char[] c) {
		int length = (c.length + 3) / 4 * 3;
		if (c.length > 0) {
			if (c[c.length - 1] == 61) {
				--length;
			}

			if (c.length > 1 && c[c.length - 2] == 61) {
				--length;
			}
		}

		byte[] out = new byte[length];
		int shift = 0;
		int accum = 0;
		int index = 0;

		for (char ch : c) {
			int value = decodeTable[ch & 255];
			if (value >= 0) {
				accum <<= 6;
				shift += 6;
				accum |= value;
				if (shift >= 8) {
					shift -= 8;
					out[index++] = (byte) (accum >> shift & 255);
				}
			}
		}

		if (index != out.length) {
			throw new IllegalArgumentException(
					"miscalculated data length!");
		} else {
			return out;
		}
	}

	static {
		for (int i = 0; i < 256; ++i) {
			decodeTable[i] = -1;
		}

		for (int i = 65; i <= 90; ++i) {
			decodeTable[i] = (byte) (i - 65);
		}

		for (int i = 97; i <= 122; ++i) {
			decodeTable[i] = (byte) (26 + i - 97);
		}

		for (int i = 48; i <= 57; ++i) {
			decodeTable[i] = (byte) (52 + i - 48);
		}

		decodeTable[43] = 62;
		decodeTable[47] = 63;
	}
}
