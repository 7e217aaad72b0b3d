/*
 * Closes the payment activity on the UI thread once the callback address is reached. Before
 * closing, it notifies the stored user info of success if one exists, and it skips both steps if
 * the activity is already finishing.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class TenpayFinishRunnable implements Runnable{
	
	final TenpayWebViewClient client;

	TenpayFinishRunnable(TenpayWebViewClient cl){
		client=cl;
	}
	
	@Override
	public void run() {
		if(!client.activity.isFinishing()){
			if(GameBoxApplication.getInstance().getUserInfo()!=null){
				// Reaching the callback url means the order was submitted.
				GameBoxApplication.getInstance().getUserInfo().onSuccess();
			}
			client.activity.finish();
		}
	}

}
