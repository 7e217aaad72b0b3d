/*
 * Keeps DownloadManageActivity's game lists in step with download broadcasts. For a bean with a
 * nonzero app id, it copies the bean and state into the matching entry of both the downloading and
 * recommended lists. State 0 then redraws the matching rows in place. Any other state may drop the
 * game id or task, then reloads the update list and badge count.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.adapter.DownloadingItemHolder;
import com.dallerio.app.adapter.GameItemViewHolder;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class DownloadManageReceiver extends DownloadReceiver {

	final DownloadManageInitTask owner;

	DownloadManageReceiver(DownloadManageInitTask owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onReceiveDownloader(DownloadBean downloadInfo, int state) {
		// A null bean or an app id of 0 takes the else branch, which only reloads the update list
		// and badge.
		if (null != downloadInfo && downloadInfo.getAppId() != 0) {
			// 更新下载项的配置信息
			for (GameInfo item : owner.activity.downloadingGames) {
				// The break means only the first entry with this app id in each list is updated.
				if (item.getAppId() == downloadInfo.getAppId()) {
					item.setDownloadInfo(downloadInfo);
					item.setDownloadState(state);
					break;
				}
			}

			for (GameInfo item : owner.activity.recommendGames) {
				if (item.getAppId() == downloadInfo.getAppId()) {
					item.setDownloadInfo(downloadInfo);
					item.setDownloadState(state);
					break;
				}
			}

			// 更新对应的item项
			if (state == 0) {
				if (downloadInfo != null) {
					// Rows are tagged with the app id. A row not currently in the list view
					// returns null and is skipped.
					View downloadedView = owner.activity.downloadedListView
							.findViewWithTag(downloadInfo.getAppId());
					if (null != downloadedView) {
						Object tag = downloadedView.getTag(R.id.Tag_First);

						// The holder is stored under the Tag_First key; the instanceof check skips
						// rows holding a different holder type.
						if (tag != null && tag instanceof GameItemViewHolder) {
							GameItemViewHolder downloadedItemHolder = (GameItemViewHolder) downloadedView
									.getTag(R.id.Tag_First);
							downloadedItemHolder
									.updateActionButton(owner.activity);
						}
					}

					View downloadingView = owner.activity.downloadingListView
							.findViewWithTag(downloadInfo.getAppId());
					if (null != downloadingView) {
						Object tag = downloadingView.getTag(R.id.Tag_First);

						if (tag != null && tag instanceof DownloadingItemHolder) {
							DownloadingItemHolder downloadingItemHolder = (DownloadingItemHolder) downloadingView
									.getTag(R.id.Tag_First);
							downloadingItemHolder
									.updateButtons(owner.activity);
						}
					}
				}
			} else {
				// Both states 4 and 1 remove the id through GameDownloadHelper, and state 4 also
				// deletes the task from the downloading adapter. Every nonzero state ends with the
				// reload below.
				if (state == 4) {
					GameDownloadHelper.removeGameId(owner.activity, ""
							+ downloadInfo.getAppId());
					owner.activity.downloadingAdapter.deleteTask(downloadInfo);
				} else if (state == 1) {
					GameDownloadHelper.removeGameId(owner.activity, ""
							+ downloadInfo.getAppId());
				}

				// 更新列表、更新红点
				owner.activity.refreshUpdateList();
				owner.activity.updateBadgeCount();
			}
		} else {
			// 刷新列表
			owner.activity.refreshUpdateList();
			owner.activity.updateBadgeCount();
		}
	}
}
