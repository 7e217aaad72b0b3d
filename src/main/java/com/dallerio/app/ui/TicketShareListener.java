/*
 * Relays share results to the ticket detail activity. Each outcome is wrapped in its own runnable
 * and posted with runOnUiThread, so the UI work runs on the main thread whichever thread reports
 * the result.
 */
package com.dallerio.app.ui;

import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareListener;

class TicketShareListener implements ShareListener{
	final TicketInfoActivity activity;
	
	TicketShareListener(TicketInfoActivity act){
		activity=act;
	}

	@Override
	public void onSuccess(ShareChannel channel) {
		activity.runOnUiThread(new TicketShareSuccessRunnable(this));
	}

	@Override
	public void onFailture(ShareChannel channel, String message) {
		activity.runOnUiThread(new TicketShareFailureRunnable(this, message));
	}

	@Override
	public void onCancle(ShareChannel channel) {
		activity.runOnUiThread(new TicketShareCancelRunnable(this));
	}

}
