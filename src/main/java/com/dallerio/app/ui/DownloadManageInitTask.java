package com.dallerio.app.ui;

import android.graphics.Bitmap;

import cn.mibetia.c.b.f_2;

import com.dallerio.app.R;

/**
 * Deferred setup for the download-manage screen: it refreshes data, registers receivers, then
 * loads the update list.
 */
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
		activity.statsReporter.start();
		activity.onStateChanged();

		// Image options are rebuilt only when some are already set.
		if(activity.imageOptions != null) {
			activity.imageOptions = new f_2().a(R.drawable.bg_icon_on_loading)
					.a(true).b(true)
					.a(cn.mibetia.c.b.a.e.IN_SAMPLE_INT)
					.a(Bitmap.Config.RGB_565).a();
		}

		activity.packageReceiver = new DownloadManageActionReceiver(this, activity);
		activity.packageReceiver.registerReceiver();

		// 更新游戏列表
		activity.refreshUpdateList();
	}
}
