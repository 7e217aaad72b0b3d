/*
 * Builds the activity's adModel from the static pendingDownload, using the URL that GiftPackUtils
 * resolves from its pack code; when nothing resolves, adModel is set to null. If
 * SplashNavigateRunnable has already set pendingFlag, the activity's own run() is then called so
 * the later step sees the new adModel.
 */
package com.dallerio.app.ui;

import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.model.GameInfo;

class SplashLoadAndRunRunnable implements Runnable {
    final SplashActivity activity;

    SplashLoadAndRunRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        // pendingDownload must be set before this runs, and the resolved URL decides whether a
        // model is built at all.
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
            this.activity.adModel = null;
        }
        // pendingFlag is set at the start of SplashNavigateRunnable.run, so this call happens only
        // after navigation has been reached.
        if (this.activity.pendingFlag) {
            this.activity.run();
        }
    }
}
