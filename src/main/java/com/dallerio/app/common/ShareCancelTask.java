/*
 * Runs on the UI thread when sharing is cancelled: it shows a cancel notice and tells the page
 * through retFromShare, passing 2 to getShareResume where the success and failure tasks pass 1 and
 * 0.
 */
package com.dallerio.app.common;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.share.ShareChannel;

class ShareCancelTask implements Runnable {
    final ShareResultListener listener;
    final ShareChannel shareType;

    ShareCancelTask(ShareResultListener listener, ShareChannel shareType) {
        this.listener = listener;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        GameBoxApplication.postStringMessage("取消分享");
        listener.client.And2JS("retFromShare", EWJavascriptClient.getShareResume(shareType, 2));
    }
}
