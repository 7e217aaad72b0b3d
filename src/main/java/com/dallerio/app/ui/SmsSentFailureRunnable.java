/*
 * After a failed SMS send, closes the registration activity's loading dialog if it is showing,
 * posts a retry message and returns the activity to its register step.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class SmsSentFailureRunnable implements Runnable {
    final SmsSendReceiver receiver;

    SmsSentFailureRunnable(SmsSendReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The dialog field is cleared only after a visible dialog is cancelled on a live activity.
        if (receiver.activity.progressDialog != null && receiver.activity.progressDialog.isShowing() && !receiver.activity.isFinishing()) {
            receiver.activity.progressDialog.cancel();
            receiver.activity.progressDialog = null;
        }
        GameBoxApplication.postStringMessage("发送短信失败，请重试~");
        receiver.activity.gotoRegister();
    }
}
