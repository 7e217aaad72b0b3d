/*
 * Posts the share-success string, read from the listener's activity resources, as an application
 * message once ShareCallback runs it on the UI thread.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

class ShareSuccessRunnable implements Runnable {
    final ShareCallback listener;

    ShareSuccessRunnable(ShareCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage(listener.activity.getString(R.string.my_code_share_success));
    }

}
