package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareCancelToast2 implements Runnable {
	final GiftPackShareListener listener;

	ShareCancelToast2(GiftPackShareListener listener) {
		this.listener = listener;
	}

	public void run() {
    	GameBoxApplication.postStringMessage("取消分享");
	}
}
