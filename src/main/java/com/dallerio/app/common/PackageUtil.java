/*
 * Static helpers over PackageManager and APK files. They check whether a package or version is
 * installed, compare an APK's version code with the installed one, list non-system apps, build
 * ApkInfo records, read a packet id from an APK's assets, launch an app and check external
 * storage. The package lookups go through getInstalledPackageInfo, getArchivePackageInfo and
 * getInstalledPackages. These replace null packageName and versionName with empty strings, so
 * callers can call equals on them without a null check. Not-found cases come back as false, null
 * or an empty list, except in getInstalledPackageInfo, which throws NameNotFoundException.
 */
package com.dallerio.app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.dallerio.app.R;

import cn.mibetia.util.FileUtils;
import cn.mibetia.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageUtil {

    /**
     * Log tag used by readPacketIdFromApk.
     */
    private static final String TAG = "com.dallerio.app.common.n";

    /**
     * Finds the running process whose pid equals this process's pid and returns its name, or null
     * when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * A package counts as installed when getInstalledPackageInfo does not throw
     * NameNotFoundException. A null or empty name returns false without a lookup.
     */
    public static boolean isPackageInstalled(final Context context,
                                             final String pgkName) {
        if (StringUtils.isEmpty(pgkName)) {
            return false;
        }

        try {
            getInstalledPackageInfo(context, pgkName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Compares versionName strings exactly, so "1.2" and "1.2.0" count as different. A missing
     * package and a mismatch both give false.
     */
    public static boolean isVersionInstalled(final Context context,
                                             final String pgkName,
                                             final String versionName) {
        if (StringUtils.isEmpty(pgkName)) {
            return false;
        }

        try {
            PackageInfo info = getInstalledPackageInfo(context, pgkName, 0);
            // versionName is never null here because getInstalledPackageInfo replaces null
            // with "".
            final boolean sameVerCode = info.versionName.equals(versionName);
            if (sameVerCode) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        return false;
    }

    /**
     * Throws NameNotFoundException when the package is not installed. Otherwise null packageName
     * and versionName are replaced with empty strings before returning.
     */
    public static PackageInfo getInstalledPackageInfo(Context context, String pgkName,
                                              int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(pgkName,
                0);
        if (info != null) {
            if (info.packageName == null) {
                info.packageName = "";
            }
            if (info.versionName == null) {
                info.versionName = "";
            }
        }
        return info;
    }

    /**
     * Same null-to-"" normalisation as getInstalledPackageInfo, but for an APK file that is not
     * installed; returns null if the file cannot be parsed.
     */
    public static PackageInfo getArchivePackageInfo(final Context context,
                                                    final String path, final int flags) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                path, flags);
        if (info != null) {
            if (info.packageName == null) {
                info.packageName = "";
            }
            if (info.versionName == null) {
                info.versionName = "";
            }
        }

        return info;
    }

    /**
     * Returns an empty list instead of null, and applies the same null-to-empty normalisation to
     * every entry.
     */
    public static List<PackageInfo> getInstalledPackages(
            final Context context, int flags) {
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);

        if (list == null)
            list = new ArrayList<PackageInfo>();

        for (PackageInfo info : list) {
            if (info.packageName == null) {
                info.packageName = "";
            }
            if (info.versionName == null) {
                info.versionName = "";
            }
        }

        return list;
    }

    /**
     * True only when the APK parses, names a package, and that package is installed with a
     * versionCode at least as high as the APK's. For example, installed 12 against APK 10 gives
     * true, 9 against 10 gives false, and an uninstalled package gives false.
     */
    public static boolean isInstalledVersionAtLeast(Context context,
                                                    String filePath) {

        final PackageInfo archiveInfo = getArchivePackageInfo(context,
                filePath, PackageManager.GET_ACTIVITIES);

        if (archiveInfo == null) {
            return false;
        }

        // After normalisation a missing package name is the empty string, which is skipped here.
        if (archiveInfo.packageName != null && !archiveInfo.packageName.isEmpty()) {
            try {
                PackageInfo appInfo = getInstalledPackageInfo(context,
                        archiveInfo.packageName, 0);
                if (appInfo.versionCode >= archiveInfo.versionCode) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * getLaunchIntentForPackage returns null for packages with no launcher activity, and nothing
     * is launched then. NEW_TASK is needed when the context is not an Activity.
     */
    public static void launchApp(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns null when the file cannot be parsed as an APK. The size comes from FileUtils.getSize
     * on the file.
     */
    public static ApkInfo getApkInfo(Context context, String filename) {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = getArchivePackageInfo(context, filename,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            final ApplicationInfo appInfo = packageInfo.applicationInfo;
            // An archive's ApplicationInfo has no source paths, so both are pointed at the file to
            // let loadIcon and getApplicationLabel read its resources.
            appInfo.sourceDir = filename;
            appInfo.publicSourceDir = filename;

            final long size = FileUtils.getSize(new File(filename));
            Drawable icon;

            // Any error while loading the icon, including running out of memory, falls back to the
            // loading placeholder drawable.
            try {
                icon = appInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
                icon = context.getResources().getDrawable(R.drawable.bg_icon_on_loading);
            } catch (Exception e2) {
                icon = context.getResources().getDrawable(R.drawable.bg_icon_on_loading);
            }
            ApkInfo informations = new ApkInfo(filename, appInfo.packageName,
                    packageManager.getApplicationLabel(appInfo).toString(),
                    packageInfo.versionName, icon, size);
            return informations;
        }
        return null;
    }

    /**
     * Scans every installed package for an exact name match and returns its sourceDir, or null if
     * none matches.
     */
    public static String getSourceDirByPackage(Context context, String packageName) {
        String sourceDir = null;
        List<PackageInfo> appPackages = getInstalledPackages(context, 0);
        for (int i = 0; i < appPackages.size(); i++) {
            PackageInfo info = (PackageInfo) appPackages.get(i);
            String appLabel = info.applicationInfo.sourceDir;
            if (packageName.equals(info.packageName)) {
                return appLabel;
            }
        }
        return sourceDir;
    }

    /**
     * Builds an ApkInfo for each installed package whose FLAG_SYSTEM bit is clear. The size is
     * always 0 because it is not measured here.
     */
    public static List<ApkInfo> getNonSystemApps(Context context) {
        List<ApkInfo> informations = new ArrayList<ApkInfo>();
        List<PackageInfo> packages = getInstalledPackages(context, 0);

        final int size = packages.size();

        for (int i = 0; i < size; i++) {
            PackageInfo packageInfo = packages.get(i);
            // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag itself, and
            // <= 0 means the bit is not set.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {

                Drawable icon;
                // Only OutOfMemoryError falls back to the placeholder here. Other exceptions from
                // loadIcon propagate.
                try {
                    icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                } catch (OutOfMemoryError e) {
                    icon = context.getResources().getDrawable(R.drawable.bg_icon_on_loading);
                }
                ApkInfo apkInfo = new ApkInfo(packageInfo.applicationInfo.sourceDir,
                        packageInfo.packageName,
                        packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                        packageInfo.versionName,
                        icon,
                        0);

                informations.add(apkInfo);
            }
        }

        return informations;
    }

    /**
     * @param path apk的绝对路径
     * @return 读取到的packetId，读取不到则返回null
     */
    public static String readPacketIdFromApk(String path) {
        Logger.d(TAG, "path " + path);
        ZipFile file = null;
        ZipEntry entry = null;
        // A path that cannot be opened as a zip returns null at once.
        try {
            file = new ZipFile(path);
        } catch (IOException e) {
            return null;
        }
        Enumeration<? extends ZipEntry> enumeration = file.entries();
        while (enumeration.hasMoreElements()) {
            entry = enumeration.nextElement();
            try {
                String elementName = entry.getName();
                // Matches any entry whose name starts with assets and ends with yt_packetid.txt,
                // such as assets/yt_packetid.txt or assets/sub/yt_packetid.txt. Only the first
                // match in enumeration order is read.
                if (elementName.startsWith("assets") && elementName.endsWith("yt_packetid.txt")) {
                    InputStream inputStream = file.getInputStream(entry);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    // readLine returns null for an empty file, so an empty packet id file also
                    // gives null.
                    String packetId = reader.readLine(); //读取第一行
                    file.close();
                    return packetId;
                }
            } catch (IOException e) {
                // An IOException stops the scan. The archive is then closed below and null is
                // returned.
                break;
            }
        }
        try {
            file.close();
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Only MEDIA_MOUNTED counts. MEDIA_MOUNTED_READ_ONLY or any other state gives false.
     */
    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


}
