/*
 * Posts the share-cancelled string, read from the listener's activity, as an application message
 * once ShareCallback runs it on the UI thread.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

class ShareCancelRunnable implements Runnable {
    final ShareCallback listener;
    ShareCancelRunnable(ShareCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage(listener.activity.getString(R.string.my_code_share_cancel));
    }

}
