/*
 * Posts the failure message it was given.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;

class ShareFailureTask implements Runnable{
		ShareCallback callback;
		String message;
		ShareFailureTask(ShareCallback callback, String message){
			this.callback = callback;
			this.message = message;
		}
		
		@Override
		public void run(){
			GameBoxApplication.postStringMessage(message);
		}
	}
