/*
 * Unless the client's hosting activity is already finishing, calls onSuccess on the application's
 * user info when one exists, then finishes that activity.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class OrderDetailFinishRunnable implements Runnable {
    final AliPayWebClient activity;
    OrderDetailFinishRunnable(AliPayWebClient activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.aliPayActivity.isFinishing()) {
            if (GameBoxApplication.getInstance().getUserInfo() != null) {
                GameBoxApplication.getInstance().getUserInfo().onSuccess();
            }
            activity.aliPayActivity.finish();
        }
    }
}
