/*
 * Sends an empty message to the activity's handler, then reschedules progressRunnable one second
 * later only while playing is true.
 */
package com.dallerio.app.ui;

import android.os.Message;

/**
 * 每隔一秒钟更新播放进度
 * 
 */
class VideoProgressRunnable implements Runnable {

	final GameVideoPlayActivity activity;

	VideoProgressRunnable(GameVideoPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.handler.sendMessage(Message.obtain());
		if (activity.playing) {
			activity.handler.postDelayed(activity.progressRunnable, 1000);
		}
	}

}
