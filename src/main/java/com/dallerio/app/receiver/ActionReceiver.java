package com.dallerio.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallerio.app.common.KeyboardUtil;

class ActionReceiver extends BroadcastReceiver {

	final ActivityNavigator navigator;
	final String action;
	
	ActionReceiver(ActivityNavigator navigator, String action) {
		this.navigator = navigator;
		this.action = action;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (this.action.equals(action)) {
			// The navigator's own context, the activity it was made for: the context a receiver
			// gets need not be that activity.
			KeyboardUtil.hideSoftInput((Activity) navigator.context);
			navigator.onActionReceived();
		}
	}
}
