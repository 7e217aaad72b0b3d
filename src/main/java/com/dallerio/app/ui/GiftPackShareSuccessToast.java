/*
 * Runnable that posts the fixed 分享成功 (share succeeded) message through GameBoxApplication.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class GiftPackShareSuccessToast implements Runnable {
	final GiftPackShareListener listener;

	GiftPackShareSuccessToast(GiftPackShareListener listener) {
		this.listener = listener;
	}

	public void run() {
		GameBoxApplication.postStringMessage("分享成功");
	}
}
