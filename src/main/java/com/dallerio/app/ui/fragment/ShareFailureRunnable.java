/*
 * Shows the error text that was passed to ShareCallback.onFailture and is kept in message, as an
 * application message when run on the UI thread.
 */
package com.dallerio.app.ui.fragment;

import com.dallerio.app.GameBoxApplication;

class ShareFailureRunnable implements Runnable {
    final ShareCallback shareListener;
    final String message;

    ShareFailureRunnable(ShareCallback liner, String msg) {
        shareListener = liner;
        message = msg;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage(message);
    }
}
