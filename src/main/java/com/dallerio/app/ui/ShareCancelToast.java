/*
 * Runnable posted to the UI thread on a cancelled share; it shows the fixed cancellation message
 * through GameBoxApplication.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareCancelToast implements Runnable {
    final GameInfoShareListener listener;
    ShareCancelToast(GameInfoShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage("取消分享");
    }
}
