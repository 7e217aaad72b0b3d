/*
 * Receives the SMS send-result broadcast and passes it to PhoneRegisterActivity on that activity's
 * UI thread. RESULT_OK runs the success runnable, and any other result code runs the failure
 * runnable.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsSendReceiver extends BroadcastReceiver {
    /**
     * Must be assigned before a matching broadcast arrives, because onReceive calls runOnUiThread
     * on it.
     */
    PhoneRegisterActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("SMS_SEND_ACTION_FOR_EWAN_APP".equals(intent.getAction())) {
            if (getResultCode() == Activity.RESULT_OK) {
                activity.runOnUiThread(new SmsSentSuccessRunnable(this));
            } else {
                activity.runOnUiThread(new SmsSentFailureRunnable(this));
            }
        }
    }
}
