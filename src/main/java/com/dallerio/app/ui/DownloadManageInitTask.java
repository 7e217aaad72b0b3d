/*
 * Runs DownloadManageActivity's setup in a fixed order. It refreshes all data, registers the
 * download and installed-games receivers, calls onStateChanged, and may set up image options. It
 * then registers the action receiver and refreshes the update list. Each receiver holds this task
 * as owner and reaches the activity through its activity field.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import com.dallerio.app.R;

class DownloadManageInitTask implements Runnable {

	final DownloadManageActivity activity;

	DownloadManageInitTask(DownloadManageActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {

		activity.refreshAll();

		// 初始化广播
		activity.connectivityReceiver = new DownloadManageReceiver(this, activity);
		activity.connectivityReceiver.registerReceiver();

		activity.statsReporter = new DownloadManageStatusReceiver(this, activity);
		activity.statsReporter.registerReceiver();
		activity.onStateChanged();

		if(activity.imageOptions != null) {
			activity.imageOptions = new Builder().showImageOnLoading(R.drawable.bg_icon_on_loading)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		activity.packageReceiver = new DownloadManageActionReceiver(this, activity);
		activity.packageReceiver.registerReceiver();

		// 更新游戏列表
		activity.refreshUpdateList();
	}
}
