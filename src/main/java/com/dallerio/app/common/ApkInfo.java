/*
 * Immutable value object: every field is final and set once by the constructor, so an ApkInfo can
 * be shared between threads without copying.
 */
package com.dallerio.app.common;

import android.graphics.drawable.Drawable;

/**
 * An APK file or installed app as PackageUtil reads it: where it lies, its package, label,
 * version, icon and file size (0 for installed apps, which are not measured).
 */
public class ApkInfo {

    public final String apkPath;
    public final String packageName;
    public final String appName;
    public final String versionName;
    public final Drawable icon;
    public final long fileSize;

    public ApkInfo(String apkPath, String packageName, String appName, String versionName,
                   Drawable icon, long fileSize) {
        this.apkPath = apkPath;
        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
        this.icon = icon;
        this.fileSize = fileSize;
    }
}
