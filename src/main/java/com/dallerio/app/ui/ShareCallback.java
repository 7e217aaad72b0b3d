package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareListener;

/**
 * Forwards share results to the UI thread, because the share listener may be called from another
 * thread. Serves the team code page and the recharge page.
 */
class ShareCallback implements ShareListener {
    final Activity activity;

    ShareCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShareChannel channel) {
        activity.runOnUiThread(new ShareSuccessRunnable(this));
    }

    @Override
    public void onFailture(ShareChannel channel, String message) {
        activity.runOnUiThread(new ShareFailureRunnable(this, message));
    }

    @Override
    public void onCancle(ShareChannel channel) {
        activity.runOnUiThread(new ShareCancelRunnable(this));
    }

}
