/*
 * Refreshes GameListActivity's game adapter each time an action broadcast arrives.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.BaseActionReceiver;

class GameListActionReceiver extends BaseActionReceiver {
    final GameListActivity activity;

    GameListActionReceiver(GameListActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onReceiveAction() {
        activity.gameAdapter.refresh();
    }
}
