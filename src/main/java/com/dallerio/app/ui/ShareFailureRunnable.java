/*
 * Posts the failure message that was captured when ShareCallback created it, as an application
 * message on the UI thread where ShareCallback runs it.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareFailureRunnable implements Runnable {
    final ShareCallback listener;
    final String message;
    ShareFailureRunnable(ShareCallback listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage(message);
    }

}
