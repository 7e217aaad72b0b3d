/*
 * Posts the fixed 分享成功 message through GameBoxApplication.postStringMessage each time it runs,
 * holding the TicketShareListener it was built with.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

/**
 * Shows the share-success toast on the UI thread.
 */
class TicketShareSuccessRunnable implements Runnable{
	final TicketShareListener listener;
	
	TicketShareSuccessRunnable(TicketShareListener listener){
		this.listener=listener;
	}
	
	@Override
	public void run() {
		GameBoxApplication.postStringMessage("分享成功");
	}

}
