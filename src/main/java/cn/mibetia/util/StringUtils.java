/*
 * A null-tolerant emptiness test; strings made only of whitespace count as non-empty.
 */
package cn.mibetia.util;

public class StringUtils {

	// null或长度为0即为空
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

}
