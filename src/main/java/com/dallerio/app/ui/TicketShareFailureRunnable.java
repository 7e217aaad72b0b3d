/*
 * Holds the listener and the channel's message given at construction, and passes that message
 * unchanged to GameBoxApplication.postStringMessage each time it runs.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

/**
 * Shows the failure message from the share channel as it arrives; a null message is not replaced.
 */
class TicketShareFailureRunnable implements Runnable{
	final TicketShareListener listener;
	final String message;
	
	TicketShareFailureRunnable(TicketShareListener listener,String message){
		this.listener=listener;
		this.message=message;
	}

	@Override
	public void run() {
		GameBoxApplication.postStringMessage(message);
	}

}
