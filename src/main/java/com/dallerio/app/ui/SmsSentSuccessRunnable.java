/*
 * After the SMS is sent, marks the registration activity ready and requests content for its saved
 * phone number.
 */
package com.dallerio.app.ui;

class SmsSentSuccessRunnable implements Runnable {
    final SmsSendReceiver receiver;

    SmsSentSuccessRunnable(SmsSendReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.ready = true;
        receiver.activity.requestContent(receiver.activity.savedPhone);
    }
}
