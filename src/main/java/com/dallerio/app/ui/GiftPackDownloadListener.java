/*
 * Forwards download progress to the gift pack detail screen, updating its game model and download
 * button only for the game that screen shows.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class GiftPackDownloadListener extends DownloadReceiver {
	final GiftPackInfoActivity activity;

	GiftPackDownloadListener(GiftPackInfoActivity giftPackActivity, Activity activity) {
		super(activity);
		this.activity = giftPackActivity;
	}

	@Override
	public void onReceiveDownloader(DownloadBean downloader, int progress) {
		// Skipped: no game loaded yet, no downloader, an app id of 0, or a silent download.
		if (activity.gameInfo == null || downloader == null || downloader.getAppId() == 0 || downloader.isSilent())
			return;

		// 只处理当前应用的下载通知
		if (activity.gameInfo.getAppId() == downloader.getAppId()) {
			activity.gameInfo.setDownloadInfo(downloader);
			// The download info and state are stored on gameInfo before the button is redrawn from
			// that same gameInfo.
			activity.gameInfo.setDownloadState(progress);
			if (downloader != null) {
				activity.updateDownloadButton(activity, activity.gameInfo, activity.downloadButton, activity.downloadProgressBar);
			}
		}

	}

}
