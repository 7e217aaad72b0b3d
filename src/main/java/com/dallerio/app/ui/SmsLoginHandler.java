/*
 * Drives the send-code button countdown from messages whose what is 144, with arg1 holding the
 * remaining count. Above zero the button is disabled and shows the count followed by a tips
 * string, for example arg1 = 5 gives "5" plus the tips. At zero or below it becomes clickable
 * again with the fixed Chinese prompt.
 */
package com.dallerio.app.ui;

import android.os.Handler;
import android.os.Message;

import com.dallerio.app.R;

class SmsLoginHandler extends Handler {
    final SmsLoginActivity activity;

    SmsLoginHandler(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 144) {
            // The count is also stored on the activity as loginStatus, so it keeps the latest
            // value sent.
            this.activity.loginStatus = msg.arg1;
            if (this.activity.loginStatus > 0) {
                this.activity.sendCodeView.setClickable(false);
                this.activity.sendCodeView.setText(String.valueOf(this.activity.loginStatus) + this.activity.getResources().getString(R.string.profit_downcount_tips));
            } else {
                this.activity.sendCodeView.setClickable(true);
                this.activity.sendCodeView.setText("获取验证码");
            }
        }
    }
}
