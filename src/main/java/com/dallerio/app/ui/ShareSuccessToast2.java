package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareSuccessToast2 implements Runnable {
	final GiftPackShareListener listener;

	ShareSuccessToast2(GiftPackShareListener listener) {
		this.listener = listener;
	}

	public void run() {
		GameBoxApplication.postStringMessage("分享成功");
	}
}
