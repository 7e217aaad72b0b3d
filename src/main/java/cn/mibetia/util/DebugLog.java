/*
 * Sends debug and info messages to Logcat when enabled is set and to FileLogger when
 * AppConfig.fileLogEnabled is set. The two checks are independent, so either, both or neither may
 * fire.
 */
package cn.mibetia.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {

	/**
	 * Copied once when the class loads, so later changes to AppConfig.debugEnabled are not seen
	 * here; only refreshEnabled changes it afterwards.
	 */
	public static boolean enabled = AppConfig.debugEnabled;

	public static void d(String tag, String txt) {
		if (enabled) {
			Log.d(tag, txt);
		}

		if (AppConfig.fileLogEnabled) {
			FileLogger.debug(tag, txt);
		}
	}

	public static void i(String tag, String txt) {
		if (enabled) {
			Log.i(tag, txt);
		}

		if (AppConfig.fileLogEnabled) {
			FileLogger.info(tag, txt);
		}
	}

	public static void refreshEnabled() {
		// 在sd下存在ytdebug文件或目录，即可开启调试日志
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath(), "ytdebug");
		if (file.exists()) {
			enabled = true;
		} else {
			enabled = false;
		}
	}

}
