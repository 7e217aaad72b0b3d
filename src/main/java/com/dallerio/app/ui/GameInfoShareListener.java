/*
 * Forwards share outcomes to the UI thread. Each of the three callbacks posts its matching toast
 * runnable through the activity's runOnUiThread.
 */
package com.dallerio.app.ui;

import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareListener;

class GameInfoShareListener implements ShareListener {
    final GameInfoActivity activity;

    GameInfoShareListener(GameInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShareChannel channel) {
        activity.runOnUiThread(new ShareSuccessToast(this));
    }

    @Override
    public void onFailture(ShareChannel channel, String message) {
        // The channel argument is not used; only the message reaches the toast.
        activity.runOnUiThread(new ShareFailureToast(this, message));
    }

    @Override
    public void onCancle(ShareChannel channel) {
        activity.runOnUiThread(new ShareCancelToast(this));
    }
}
