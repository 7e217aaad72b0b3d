/*
 * Base64 with '=' padding, working on char arrays. encode packs each three bytes into 24 bits and
 * emits four alphabet characters. decode looks characters up in decodeTable, skips those outside
 * the alphabet, and checks the byte count against a length derived from the padding.
 */
package cn.mibetia.util.crypto.impl;

public class Base64Util {
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();

	public static char[] encode(byte[] b) {
		// Four characters per started group of three bytes; for example, 4 bytes give (4 + 2) / 3
		// * 4 = 8 characters.
		char[] out = new char[(b.length + 2) / 3 * 4];
		int group;
		int index = 0;
		for (int n = 0; n < b.length; n += 3, index += 4) {
			boolean hasSecond;
			group = (b[n] & 255) << 8;
			int second = n + 1;
			if (second < b.length) {
				group |= b[second] & 255;
				hasSecond = true;
			} else {
				hasSecond = false;
			}

			group <<= 8;
			int third = n + 2;
			boolean hasThird;
			if (third < b.length) {
				group |= b[third] & 255;
				hasThird = true;
			} else {
				hasThird = false;
			}

			// 从末位字符开始填充，缺失的字节以'='补齐
			out[index + 3] = alphabet[hasThird ? group & 63 : 64];
			group >>= 6;
			out[index + 2] = alphabet[hasSecond ? group & 63 : 64];
			group >>= 6;
			out[index + 1] = alphabet[group & 63];
			group >>= 6;
			out[index] = alphabet[group & 63];
		}

		return out;
	}

	private static byte[] decodeTable = new byte[256];

	public static byte[] decode(char[] c) {
		// Assumes padded input: 8 characters give 6 bytes, minus one for each trailing '=' (61).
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
			// Characters outside the alphabet, including '=' and whitespace, map to -1 and are
			// skipped.
			int value = decodeTable[ch & 255];
			if (value >= 0) {
				accum <<= 6;
				shift += 6;
				accum |= value;
				// Each 8 accumulated bits emit one byte; only the low bits of accum are read.
				if (shift >= 8) {
					shift -= 8;
					out[index++] = (byte) (accum >> shift & 255);
				}
			}
		}

		// Unpadded input fails here; for example, 6 characters expect 6 bytes but yield only 36 /
		// 8 = 4.
		if (index != out.length) {
			throw new IllegalArgumentException(
					"miscalculated data length!");
		} else {
			return out;
		}
	}

	static {
		// Builds the reverse of the alphabet: 'A'-'Z' map to 0-25, 'a'-'z' to 26-51, '0'-'9' to
		// 52-61, '+' to 62 and '/' to 63, and every other value to -1.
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
