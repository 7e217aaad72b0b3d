/*
 * A receiver base for one fixed app-defined action. sendBroadcast fires the action,
 * registerReceiver attaches this instance to the given activity, and onReceive calls
 * onReceiveAction for each matching broadcast. unregisterReceiver must follow a registerReceiver,
 * since Android throws IllegalArgumentException for a receiver that is not registered.
 */
package com.dallerio.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BaseActionReceiver extends BroadcastReceiver {

	private static final String ACTION_PACKAGE_ADDED_OR_REMOVED_FINISH = "ewan.intent.action.PACKAGE_ADDED_OR_REMOVED_FINISH";

	public static void sendBroadcast(Context context) {
		Intent i = new Intent();
		i.setAction(ACTION_PACKAGE_ADDED_OR_REMOVED_FINISH);
		context.sendBroadcast(i);
	}

	private Activity activity;

	public BaseActionReceiver(Activity activity) {
		this.activity = activity;
	}

	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_PACKAGE_ADDED_OR_REMOVED_FINISH);
		activity.registerReceiver(this, intentFilter);
	}

	public void unregisterReceiver() {
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PACKAGE_ADDED_OR_REMOVED_FINISH.equals(action)) {
			onReceiveAction();
		}
	}

	public abstract void onReceiveAction();

}
