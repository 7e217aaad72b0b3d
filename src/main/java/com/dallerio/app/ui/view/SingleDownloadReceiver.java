/*
 * Completes a download tap that SingleDownloadModule deferred. When a broadcast for the pending
 * game's app id arrives, the network type is not 1 and the broadcast is not interrupted, it clears
 * pendingDownload and opens the game's detail screen once.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;

import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class SingleDownloadReceiver extends DownloadReceiver {
	final SingleDownloadModule owner;

	SingleDownloadReceiver(SingleDownloadModule owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onReceiveDownloader(DownloadBean downloadInfo,
			int downloadState) {
		if (downloadInfo == null || downloadInfo.getAppId() == 0
				|| downloadInfo.isSilent()) {
			return;
		}

		if (HttpUtil.getNetworkType(owner.activity) != 1
				&& owner.pendingDownload && owner.pendingGame != null
				&& owner.pendingGame.getAppId() == downloadInfo.getAppId()
				&& !downloadInfo.isInterrupted()) {
			owner.pendingDownload = false;
			owner.openGameInfo(owner.pendingGame);
		}
	}
}
