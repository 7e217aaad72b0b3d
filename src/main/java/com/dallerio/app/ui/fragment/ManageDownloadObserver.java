/*
 * Applies download progress and state changes to ManageFragment, reaching it through the
 * InitRunnable that created this observer. For a bean with a nonzero app id, it copies the bean
 * and the update type onto the first matching game in the installed list and in the recommended
 * list. Type 0 only redraws the action buttons of rows tagged with that app id in the three list
 * views. Every other type refreshes the update section and the message badge, and types 1 and 4
 * also drop the saved game id. A null bean or a zero id also triggers that full refresh.
 */
package com.dallerio.app.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.adapter.DownloadingItemHolder;
import com.dallerio.app.adapter.GameItemHolder;
import com.dallerio.app.adapter.GameItemViewHolder;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class ManageDownloadObserver extends DownloadReceiver {

    final InitRunnable initTask;

    ManageDownloadObserver(InitRunnable task, Activity activity) {
        super(activity);
        initTask = task;
    }

    @Override
    public void onReceiveDownloader(DownloadBean bean, int updateType) {
        if (bean != null && bean.getAppId() != 0) {
            // Each loop stops at its first match, so a later entry with the same app id keeps its
            // old download data.
            for (GameInfo game : initTask.fragment.installedGames) {
                if (game.getAppId() == bean.getAppId()) {
                    game.setDownloadInfo(bean);
                    game.setDownloadState(updateType);
                    break;
                }
            }

            for (GameInfo game : initTask.fragment.recommendGames) {
                if (game.getAppId() == bean.getAppId()) {
                    game.setDownloadInfo(bean);
                    game.setDownloadState(updateType);
                    break;
                }
            }

            /* 0：进度更新，只刷新对应条目的按钮 */
            if (updateType == 0) {
                if (bean != null) {
                    // Rows are looked up by a view tag equal to the app id, with their holder
                    // stored under R.id.Tag_First. A row that is not currently in the list view is
                    // not found and is skipped.
                    View downloadedQueueItemView = initTask.fragment.downloadedListView.findViewWithTag(bean.getAppId());
                    if (downloadedQueueItemView != null && downloadedQueueItemView.getTag(R.id.Tag_First) != null && downloadedQueueItemView.getTag(R.id.Tag_First) instanceof GameItemViewHolder) {
                        GameItemViewHolder gameItemViewHolder = (GameItemViewHolder) downloadedQueueItemView.getTag(R.id.Tag_First);
                        gameItemViewHolder.updateActionButton(initTask.fragment.getActivity());
                    }
                    View gameItemView = initTask.fragment.recommendListView.findViewWithTag(bean.getAppId());
                    if (gameItemView != null && gameItemView.getTag(R.id.Tag_First) != null && gameItemView.getTag(R.id.Tag_First) instanceof GameItemHolder) {
                        GameItemHolder gameItemHolder = (GameItemHolder) gameItemView.getTag(R.id.Tag_First);
                        gameItemHolder.updateButtons(initTask.fragment.getActivity());
                    }
                    View downloadItemView = initTask.fragment.downloadingListView.findViewWithTag(bean.getAppId());
                    if (downloadItemView != null && downloadItemView.getTag(R.id.Tag_First) != null && downloadItemView.getTag(R.id.Tag_First) instanceof DownloadingItemHolder) {
                        DownloadingItemHolder downHolder = (DownloadingItemHolder) downloadItemView.getTag(R.id.Tag_First);
                        downHolder.updateButtons(initTask.fragment.getActivity());
                    }
                }
            } else {
                // Type 4 also removes the task from the downloading adapter; the id is passed as a
                // string, so app id 123 becomes "123".
                if (updateType == 4) {
                    GameDownloadHelper.removeGameId(initTask.fragment.getActivity(), bean.getAppId() + "");
                    initTask.fragment.downloadingAdapter.deleteTask(bean);
                } else if (updateType == 1) {
                    GameDownloadHelper.removeGameId(initTask.fragment.getActivity(), bean.getAppId() + "");
                }
                // The banner is rebuilt before the badge because updateMessageBadge counts
                // updateTasks.
                initTask.fragment.refreshUpdateView();
                initTask.fragment.updateMessageBadge();
            }
        } else {
            initTask.fragment.refreshUpdateView();
            initTask.fragment.updateMessageBadge();
        }
    }

}
