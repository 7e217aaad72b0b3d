/*
 * Runnable posted to the UI thread after a successful share; it shows the fixed success message
 * through GameBoxApplication.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareSuccessToast implements Runnable {
    final GameInfoShareListener listener;
    ShareSuccessToast(GameInfoShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage("分享成功");
    }
}
