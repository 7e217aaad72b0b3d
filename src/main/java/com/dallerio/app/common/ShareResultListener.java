/*
 * Bridges share outcomes back to the page: each of the three callbacks wraps the channel in a task
 * and posts it with runOnUiThread on the client's activity, so every notice and page call runs on
 * the UI thread. failedReason is not passed on.
 */
package com.dallerio.app.common;

import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareListener;

class ShareResultListener implements ShareListener {
    final EWJavascriptClient client;

    ShareResultListener(EWJavascriptClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(ShareChannel shareType) {
        client.mActivity.runOnUiThread(new ShareSuccessTask(this, shareType));
    }

    @Override
    public void onFailture(ShareChannel shareType, String failedReason) {
        client.mActivity.runOnUiThread(new ShareFailureTask(this, shareType));
    }

    @Override
    public void onCancle(ShareChannel shareType) {
        client.mActivity.runOnUiThread(new ShareCancelTask(this, shareType));
    }

}
