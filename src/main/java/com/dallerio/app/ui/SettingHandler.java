/*
 * Finishes the cache-clearing flow started by SettingRefreshThread. When its message arrives, it
 * drops the activity's progress dialog and calls the activity's onResume again.
 */
package com.dallerio.app.ui;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 61441: cache clearing finished
        if (msg.what == 61441) {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.cancel();
                // The field is nulled so that a later finish message skips the cancel.
                this.activity.progressDialog = null;
            }
            this.activity.onResume();
        }
    }
}
