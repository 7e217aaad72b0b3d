/*
 * Does the same adModel build as SplashLoadAndRunRunnable but makes no follow-up call. It resolves
 * pendingDownload's pack code through GiftPackUtils and, when a URL comes back, fills a new
 * GameInfo with the download's app fields and that URL.
 */
package com.dallerio.app.ui;

import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.model.GameInfo;

class SplashLoadRunnable implements Runnable {
    final SplashActivity activity;

    SplashLoadRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        String fullUrl = GiftPackUtils.resolveRedirect(SplashActivity.pendingDownload.getPackCode());
        if (fullUrl != null) {
            this.activity.adModel = new GameInfo();
            this.activity.adModel.setAppId(SplashActivity.pendingDownload.getAppId());
            this.activity.adModel.setGameTypeName(SplashActivity.pendingDownload.getGameTypeId());
            this.activity.adModel.setGameTypeName(SplashActivity.pendingDownload.getGameTypeName());
            this.activity.adModel.setGameVer(SplashActivity.pendingDownload.getGameVer());
            this.activity.adModel.setIcon(SplashActivity.pendingDownload.getIcon());
            this.activity.adModel.setAppName(SplashActivity.pendingDownload.getAppName());
            this.activity.adModel.setDownloadUrl(fullUrl);
        } else {
            // With adModel null, jump types 13 and 104 in SplashNavigateRunnable start nothing and
            // add no download extra.
            this.activity.adModel = null;
        }
    }
}
