/*
 * Reacts to an action broadcast by passing GameInfoActivity's gameInfo through
 * GameDownloadHelper.fillGameName and then redrawing the download button from it.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.receiver.BaseActionReceiver;

class GameInfoActionReceiver extends BaseActionReceiver {
    final GameInfoActivity activity;

    GameInfoActionReceiver(GameInfoActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onReceiveAction() {
        // Skipped until the game details, button and progress view exist. downloadIcon and
        // downloadText are not checked.
        if (activity.gameInfo != null && activity.downloadButton != null && activity.downloadProgress != null) {
            GameDownloadHelper.fillGameName(activity.gameInfo);
            activity.updateDownloadButton(activity, activity.gameInfo, activity.downloadButton, activity.downloadIcon, activity.downloadText, activity.downloadProgress);
        }
    }
}
