/*
 * Keeps a GameListModule's rows in step with download broadcasts. It copies the download info and
 * state into the first GameInfo with the same app id, then either rebinds just that row or
 * refreshes the whole adapter.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GameListItemHolder;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class GameListDownloadReceiver extends DownloadReceiver {
	final GameListModule owner;

	GameListDownloadReceiver(GameListModule owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onReceiveDownloader(DownloadBean downloadInfo,
			int downloadState) {
		// Broadcasts with no info, with app id 0, or marked silent are ignored.
		if (downloadInfo == null || downloadInfo.getAppId() == 0
				|| downloadInfo.isSilent()) {
			return;
		}

		for (GameInfo gameInfo : owner.games) {
			if (gameInfo.getAppId() == downloadInfo.getAppId()) {
				gameInfo.setDownloadInfo(downloadInfo);
				gameInfo.setDownloadState(downloadState);
				// Stops at the first match, so a later game with a duplicate app id keeps its old
				// state.
				break;
			}
		}

		// these states only rebind the affected row; any other state refreshes the whole list
		if (downloadState == 0
				|| downloadState == 3
				|| downloadState == 6
				|| downloadState == 5) {
			if (downloadInfo != null) {
				// Rows are found by a tag equal to the app id. If no row view currently holds that
				// tag, nothing is rebound.
				View itemView = owner.listView
						.findViewWithTag(downloadInfo.getAppId());
				if (itemView != null) {
					Object itemTag = itemView
							.getTag(R.id.Tag_First);
					if (itemTag != null
							&& itemTag instanceof GameListItemHolder) {
						((GameListItemHolder) itemView
								.getTag(R.id.Tag_First))
								.bindDiscount(owner.activity);
					}
				}
			}
		} else {
			owner.adapter.refresh();
		}
	}
}
