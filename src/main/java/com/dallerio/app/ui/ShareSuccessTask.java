/*
 * Posts the share-success string, read from the callback's activity.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

class ShareSuccessTask implements Runnable{
		ShareCallback callback;
		ShareSuccessTask(ShareCallback callback){
			this.callback = callback;
		}
		@Override
		public void run() {
			GameBoxApplication.postStringMessage(callback.activity.getString(R.string.my_code_share_success));
		}
		
	}
