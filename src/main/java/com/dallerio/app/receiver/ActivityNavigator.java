/*
 * Lets an object tied to one activity react to a single broadcast action. startListening registers
 * an ActionReceiver for the action on the stored context; that receiver calls onActionReceived
 * when the action arrives. stopListening unregisters it, and sendBroadcast is the matching sender.
 */
package com.dallerio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallerio.app.common.Logger;

public abstract class ActivityNavigator {

	/**
	 * Must be an Activity, because ActionReceiver casts it in order to hide the soft keyboard.
	 */
	final Context context;
	
	public ActivityNavigator(Context context) {
		this.context = context;
	}
	
	public static void sendBroadcast(Context context, String action) {
		Intent i = new Intent();
		i.setAction(action);
		context.sendBroadcast(i);
		Logger.d("OnBackPressedAbs", "sendBroadcastReceiver#" + action);
	}

	public BroadcastReceiver receiver = null;

	protected void registerAction(String action) {
		// The receiver is built once and keeps the first action it was given. A later call with
		// another action adds that filter, but ActionReceiver acts only on its own action.
		if (receiver == null) {
			receiver = new ActionReceiver(this, action);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		context.registerReceiver(receiver, intentFilter);
	}

	protected void unregisterAction() {
		// Clearing the field lets a later registerAction build a fresh receiver.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public void startListening(String action) {
		registerAction(action);
	}

	public void stopListening() {
		unregisterAction();
	}
	
	public abstract void onActionReceived();

}
