/*
 * Runs on the UI thread after a failed share: it shows a failure notice and reports retFromShare
 * to the page with 0, where the success and cancel tasks use 1 and 2.
 */
package com.dallerio.app.common;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.share.ShareChannel;

class ShareFailureTask implements Runnable {
    final ShareResultListener listener;
    final ShareChannel shareType;

    ShareFailureTask(ShareResultListener listener, ShareChannel shareType) {
        this.listener = listener;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage("分享失败");
        listener.client.And2JS("retFromShare", EWJavascriptClient.getShareResume(shareType, 0));
    }
}
