/*
 * Answers whether downloads may start or resume on their own. It returns the stored Wi-Fi-only
 * download preference as is.
 */
package com.dallerio.download.manager;

import android.content.Context;

import com.dallerio.app.common.AppPreferences;

/**
 * Whether downloads may start or resume by themselves on Wi-Fi (pre-download, resuming paused
 * tasks): the user's Wi-Fi auto-download setting.
 */
public class DownloadPolicy {

    public static boolean isAutoDownloadEnabled(Context context) {
        return AppPreferences.isJustWifiDownload(context);
    }
}
