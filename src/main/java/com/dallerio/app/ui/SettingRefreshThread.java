/*
 * Stops the download service off the UI thread, then posts message 61441 to the activity's handler
 * so SettingHandler can close the progress dialog.
 */
package com.dallerio.app.ui;

import android.os.Message;

import com.dallerio.app.GameBoxApplication;

class SettingRefreshThread extends Thread {
    final SettingActivity activity;

    SettingRefreshThread(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GameBoxApplication.stopDownloadService();
        Message msg = this.activity.handler.obtainMessage();
        // This value must match the one SettingHandler checks, or the dialog is never closed.
        msg.what = 61441;
        this.activity.handler.sendMessage(msg);
    }
}
