/*
 * Drives the verification-code button from countdown messages that arrive on the activity's
 * handler.
 */
package com.dallerio.app.ui;

import android.os.Handler;
import android.os.Message;

import com.dallerio.app.R;

class PhoneRegisterHandler extends Handler {
    final PhoneRegisterActivity activity;

    PhoneRegisterHandler(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 144: countdown tick for the verification code button
        if (msg.what == 144) {
            // arg1 carries the seconds left and is stored on the activity before the label
            // changes.
            activity.countdown = msg.arg1;
            // Above zero, the button stays disabled and shows e.g. 5 followed by the countdown
            // suffix; at 0 or below it is enabled again with its original label.
            if (activity.countdown > 0) {
                activity.getCodeText.setEnabled(false);
                activity.getCodeText.setText(String.valueOf(activity.countdown) + activity.getResources().getString(R.string.profit_downcount_tips));
            } else {
                activity.getCodeText.setEnabled(true);
                activity.getCodeText.setText("获取验证码");
            }
        }
    }
}
