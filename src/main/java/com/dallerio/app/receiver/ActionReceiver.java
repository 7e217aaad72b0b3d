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
			// The context is cast to Activity, so the receiver must be registered on an Activity
			// context or the cast fails.
			KeyboardUtil.hideSoftInput((Activity) context);
			navigator.onActionReceived();
		}
	}
}
