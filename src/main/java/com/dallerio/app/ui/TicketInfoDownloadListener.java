/*
 * Forwards download progress broadcasts to the ticket detail page. It copies the bean and its
 * state into gameInfo and redraws the button, but only when the bean's appId matches the shown
 * game.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class TicketInfoDownloadListener extends DownloadReceiver{
	
	final TicketInfoActivity activity;

	TicketInfoDownloadListener(TicketInfoActivity act,Activity baseActivity) {
		super(baseActivity);
		activity=act;
	}

	@Override
	public void onReceiveDownloader(DownloadBean dbean,int position) {
		// Silent downloads and beans with appId 0 are ignored, as is any broadcast before gameInfo
		// is loaded.
		if (activity.gameInfo == null || dbean == null || dbean.getAppId() == 0 || dbean.isSilent()) return;
		if (activity.gameInfo.getAppId() == dbean.getAppId()) {
			activity.gameInfo.setDownloadInfo(dbean);
			activity.gameInfo.setDownloadState(position);
			if (dbean != null) {
				activity.updateDownloadButton(activity, activity.gameInfo, activity.downloadButton, activity.downloadProgress);
			} 
		}
	
	}

}
