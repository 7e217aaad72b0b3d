/*
 * A receiver base for the installed-game update action. sendBroadcast announces a change,
 * registerReceiver attaches this instance to the stored activity, and onReceive calls
 * onInstalledGameChanged for each matching broadcast. Registration and unregistration must be
 * paired on the same activity; unregistering an unregistered receiver makes Android throw
 * IllegalArgumentException.
 */
package com.dallerio.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听安装游戏更新广播的抽象类
 */
public abstract class BaseRedPointTask extends BroadcastReceiver {

	private static final String ACTION_UPDATE_INSTALL_GAME = "ewangamebox.action.UPDATE_INSTALL_GAME";

	/** 发送安装游戏更新消息 */
	public static void sendBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_INSTALL_GAME);
		context.sendBroadcast(intent);
	}

	private Activity activity;

	public BaseRedPointTask(Activity activity) {
		this.activity = activity;
	}

	/** 注册广播接收器 */
	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_INSTALL_GAME);
		activity.registerReceiver(this, intentFilter);
	}

	/** 取消注册广播接收器 */
	public void unregisterReceiver() {
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_UPDATE_INSTALL_GAME.equals(action)) {
			onInstalledGameChanged();
		}

	}

	/** 安装游戏更新时回调 */
	public abstract void onInstalledGameChanged();

}
