package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.receiver.BaseStartupTask;

class GameBoxInitCallback extends BaseStartupTask {
    final GameBoxActivity activity;

    GameBoxInitCallback(GameBoxActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Once init is done, both lists are loaded again, now online.
     */
    @Override
    public void onInitialized() {
        activity.loadInstalledGames();
        activity.loadRecommendGames();
    }

    @Override
    public void onInitFailed() {
        // Only a tip is shown. The lists are not loaded again.
        GameBoxApplication.postIntMessage(R.string.tips_init_abnormal);
    }

    /**
     * Cancel and retry do nothing here.
     */
    @Override
    public void onConfigured() {
    }

    @Override
    public void onConfigFailed() {
    }
}
