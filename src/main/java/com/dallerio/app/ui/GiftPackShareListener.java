/*
 * Reports share results of the gift pack detail screen by posting success, failure and cancel
 * toast runnables to the UI thread, so they can touch views whatever thread calls back.
 */
package com.dallerio.app.ui;

import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareListener;

class GiftPackShareListener implements ShareListener {
	final GiftPackInfoActivity activity;

	GiftPackShareListener(GiftPackInfoActivity activity) {
		this.activity = activity;
	}

	// 分享到平台成功
    public void onSuccess(ShareChannel channel) {
    	activity.runOnUiThread(new GiftPackShareSuccessToast(this));
    }
    
    // 分享到平台失败
    public void onFailture(ShareChannel channel, String msg) {
    	// The failure text is handed on to the toast runnable.
    	activity.runOnUiThread(new GiftPackShareFailureToast(this, msg));
    }

    // 取消分享到平台
    public void onCancle(ShareChannel channel) {
    	activity.runOnUiThread(new GiftPackShareCancelToast(this));
    }
}
