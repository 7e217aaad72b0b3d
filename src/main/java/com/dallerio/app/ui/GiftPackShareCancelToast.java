/*
 * Runnable that posts the fixed 取消分享 (share cancelled) message through GameBoxApplication.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class GiftPackShareCancelToast implements Runnable {
	final GiftPackShareListener listener;

	GiftPackShareCancelToast(GiftPackShareListener listener) {
		this.listener = listener;
	}

	public void run() {
    	GameBoxApplication.postStringMessage("取消分享");
	}
}
