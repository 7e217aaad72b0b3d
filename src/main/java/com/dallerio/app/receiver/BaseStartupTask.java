/*
 * Listens for the initialization and configuration broadcasts between start and stop. start
 * registers a StartupReceiver on the stored context, which reads the application's request states
 * and calls the matching success or failure hook. stop unregisters that receiver and clears the
 * field, so start can run again.
 */
package com.dallerio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 启动时，监听初始化与区域配置广播的抽象类
 * 
 */
public abstract class BaseStartupTask {

	private Context context;

	public BaseStartupTask(Context context) {
		this.context = context;
	}
	
	public void start() {
		registerReceiver();
	}
	
	public void stop() {
		unregisterReceiver();
	}

	public BroadcastReceiver receiver = null;

	protected void registerReceiver() {
		if (receiver == null) {
			receiver = new StartupReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ewan.action.initialization");
		intentFilter.addAction("ewan.action.configuration");
		context.registerReceiver(receiver, intentFilter);
	}

	protected void unregisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public abstract void onInitialized();

	public abstract void onInitFailed();

	public abstract void onConfigured();

	public abstract void onConfigFailed();
}
