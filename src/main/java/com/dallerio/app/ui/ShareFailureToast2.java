package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareFailureToast2 implements Runnable {
    final GiftPackShareListener listener;
    final String message;

	ShareFailureToast2(GiftPackShareListener listener, String message) {
    	this.listener = listener;
    	this.message = message;
	}

	public void run() {
		GameBoxApplication.postStringMessage(message);
	}
}
