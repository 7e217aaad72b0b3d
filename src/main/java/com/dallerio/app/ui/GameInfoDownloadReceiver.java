/*
 * Applies download events to the single game shown in GameInfoActivity. Events for any other app
 * id are ignored. A matching event updates the game's download info and state, then redraws the
 * download button.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class GameInfoDownloadReceiver extends DownloadReceiver {
    final GameInfoActivity activity;

    GameInfoDownloadReceiver(GameInfoActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onReceiveDownloader(DownloadBean bean, int state) {
        // Events are dropped if they have no bean, have app id 0 or are marked silent. Anything
        // arriving before gameInfo is set is also dropped.
        if (activity.gameInfo == null || bean == null || bean.getAppId() == 0 || bean.isSilent()) {
            return;
        }

        if (activity.gameInfo.getAppId() == bean.getAppId()) {
            activity.gameInfo.setDownloadInfo(bean);
            activity.gameInfo.setDownloadState(state);

            if (bean != null) {
                activity.updateDownloadButton(activity, activity.gameInfo, activity.downloadButton, activity.downloadIcon, activity.downloadText, activity.downloadProgress);
            }
        }
    }
}
