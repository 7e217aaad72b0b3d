/*
 * Posts the fixed 取消分享 message through GameBoxApplication.postStringMessage each time it runs,
 * holding the TicketShareListener it was built with.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

/**
 * Shows the share-cancelled toast on the UI thread.
 */
class TicketShareCancelRunnable implements Runnable{
	final TicketShareListener listener;
	
	TicketShareCancelRunnable(TicketShareListener listener){
		this.listener=listener;
	}

	@Override
	public void run() {
		GameBoxApplication.postStringMessage("取消分享");
	}

}
