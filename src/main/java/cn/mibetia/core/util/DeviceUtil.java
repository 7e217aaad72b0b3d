/*
 * Reads this app's version code and a device identifier from the platform, and falls back to fixed
 * values when either one is unavailable.
 */
package cn.mibetia.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.mibetia.util.StringUtils;
import cn.mibetia.util.crypto.impl.Md5Util;

public class DeviceUtil {

	// 本应用的版本号，取不到时为0
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to 0 when the package manager cannot find this package.
			return 0;
		}
	}

	// 设备号：ANDROID_ID，没有时取机型信息的MD5
	public static String getDeviceNumber(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The fallback hashes manufacturer, model and build fingerprint joined by "/", so devices
		// running the same build get the same value.
		if (StringUtils.isEmpty(id)) {
			id = Md5Util.md5(Build.MANUFACTURER + "/" + Build.MODEL + "/"
					+ Build.FINGERPRINT);
		}
		return id;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

}
