/*
 * Turns the two startup broadcasts into calls on its BaseStartupTask owner. The hook is chosen
 * from the request state stored in the application, not from the intent.
 */
package com.dallerio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallerio.app.GameBoxApplication;

class StartupReceiver extends BroadcastReceiver {

	final BaseStartupTask owner;
	
	StartupReceiver(BaseStartupTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("ewan.action.initialization".equals(action)) {
			int state = GameBoxApplication.getInstance().getPrimaryRequestState();
			// Only 1 and -1 trigger a hook; any other state, for example 0, is ignored.
			if (state == 1) {
				owner.onInitialized();
			} else if (state == -1) {
				owner.onInitFailed();
			}
			return;
		}
		if ("ewan.action.configuration".equals(action)) {
			int state = GameBoxApplication.getInstance().getRegionRequestState();
			if (state == 1) {
				owner.onConfigured();
			} else if (state == -1) {
				owner.onConfigFailed();
			}
			return;
		}
	}
}
