/*
 * Runnable that shows the share failure text, captured at construction so it can be posted later
 * on the UI thread.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareFailureToast implements Runnable {
    final GameInfoShareListener listener;
    final String message;
    ShareFailureToast(GameInfoShareListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage(this.message);
    }
}
