/*
 * Starts a Qzone share through the board's Tencent instance with a prepared bundle, and sends the
 * result to the activity's qqZoneCallback listener.
 */
package com.dallerio.app.ui;

import android.os.Bundle;

class ShareQzoneRunnable implements Runnable {
    final ShareBoardActivity activity;
    final Bundle bundle;

    ShareQzoneRunnable(ShareBoardActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        this.activity.tencent.shareToQzone(this.activity, this.bundle, this.activity.qqZoneCallback);
    }
}
