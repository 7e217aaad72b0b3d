/*
 * Runnable that, when run, posts the message given at construction through
 * GameBoxApplication.postStringMessage.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class GiftPackShareFailureToast implements Runnable {
    final GiftPackShareListener listener;
    final String message;

	GiftPackShareFailureToast(GiftPackShareListener listener, String message) {
    	this.listener = listener;
    	this.message = message;
	}

	public void run() {
		GameBoxApplication.postStringMessage(message);
	}
}
