/*
 * Returns 1 as soon as a su file exists at any of a fixed list of paths, otherwise 0.
 */
package cn.mibetia.getmodis;

import java.io.File;

/**
 * 运行环境标记：系统被改过（可找到su）时为1，否则为0
 */
public class GetModisFlag {

	private static final String[] SU_PATHS = { "/system/bin/su",
			"/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su" };

	public static int getFlag() {
		// Only existence is checked, not permissions; the first hit ends the loop.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return 1;
			}
		}
		return 0;
	}
}
