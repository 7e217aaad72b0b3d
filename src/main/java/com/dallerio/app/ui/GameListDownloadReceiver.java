/*
 * Applies download events to GameListActivity. The event is copied onto the first game in the list
 * with the same app id. For a few states only that row's discount area is redrawn. Every other
 * state refreshes the whole adapter under the activity's shared lock.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GameListItemHolder;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class GameListDownloadReceiver extends DownloadReceiver {
    final GameListActivity activity;

    GameListDownloadReceiver(GameListActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onReceiveDownloader(DownloadBean bean, int state) {
        if (bean == null || bean.getAppId() == 0 || bean.isSilent()) {
            return;
        }

        // This is a linear search, and break stops at the first match, so duplicate app ids leave
        // later entries untouched.
        for (GameInfo gameInfo : activity.games) {
            if (gameInfo.getAppId() == bean.getAppId()) {
                gameInfo.setDownloadInfo(bean);
                gameInfo.setDownloadState(state);
                break;
            }
        }

        // States 0, 3, 5 and 6 redraw only one row; any other state refreshes the whole list.
        if (state == 0
                || state == 3
                || state == 6
                || state == 5) {

            if (bean != null) {
                // Rows are tagged with the app id, and their holder sits under R.id.Tag_First. A
                // row not currently in the list view gives null and is skipped.
                View view = activity.gameListView.findViewWithTag(bean.getAppId());
                if (view != null) {
                    Object tag = view.getTag(R.id.Tag_First);
                    if (tag != null && tag instanceof GameListItemHolder) {
                        ((GameListItemHolder) view.getTag(R.id.Tag_First)).bindDiscount(activity);
                    }
                }
            }

        } else {
            // Held on GameListActivity.lockBytes so the refresh does not overlap other code
            // synchronised on the same object.
            synchronized (GameListActivity.lockBytes) {
                activity.gameAdapter.refresh();
            }
        }
    }
}
