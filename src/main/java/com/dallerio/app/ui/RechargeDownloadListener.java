/*
 * Applies download broadcasts to the recharge page's game. When a non-silent update with a nonzero
 * app id matches gameInfo's app id, it stores the download info and state code, then refreshes the
 * download button text.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class RechargeDownloadListener extends DownloadReceiver {
    final RechargeActivity activity;

    RechargeDownloadListener(RechargeActivity rechargeActivity, Activity activity) {
        super(activity);
        this.activity = rechargeActivity;
    }

    @Override
    public void onReceiveDownloader(DownloadBean downloader, int code) {
        // Silent downloads, app id 0, a null downloader and a missing gameInfo are all ignored, so
        // only visible downloads of this game change the button.
        if (activity.gameInfo != null && downloader != null && downloader.getAppId() != 0 && !downloader.isSilent()) {
            if (activity.gameInfo.getAppId() == downloader.getAppId()) {
                activity.gameInfo.setDownloadInfo(downloader);
                activity.gameInfo.setDownloadState(code);
                activity.updateButtonText(activity, activity.gameInfo, activity.downloadText);
            }
        }
    }

}
