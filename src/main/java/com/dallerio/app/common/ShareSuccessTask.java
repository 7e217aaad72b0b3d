/*
 * Runs on the UI thread after a successful share: it shows a success notice and reports
 * retFromShare to the page with 1, where the failure and cancel tasks use 0 and 2.
 */
package com.dallerio.app.common;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.share.ShareChannel;

class ShareSuccessTask implements Runnable {
    final ShareResultListener listener;
    final ShareChannel shareType;

    ShareSuccessTask(ShareResultListener listener, ShareChannel shareType) {
        this.listener = listener;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage("分享成功");
        listener.client.And2JS("retFromShare", EWJavascriptClient.getShareResume(shareType, 1));
    }
}
