/*
 * Starts a QQ friend share through the board's Tencent instance with a prepared bundle, and sends
 * the result to the activity's qqFriendCallback.
 */
package com.dallerio.app.ui;

import android.os.Bundle;

class ShareQqRunnable implements Runnable {
    final ShareBoardActivity activity;
    final Bundle bundle;

    ShareQqRunnable(ShareBoardActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        this.activity.tencent.shareToQQ(this.activity, this.bundle, this.activity.qqFriendCallback);
    }
}
