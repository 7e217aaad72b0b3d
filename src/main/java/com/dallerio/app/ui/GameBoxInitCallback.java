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
     * Views are built before the data loads, so the load has views to fill.
     */
    @Override
    public void onReady() {
        activity.initViews();
        activity.loadData();
    }

    @Override
    public void onError() {
        // Only a tip is shown. Views are not built and data is not loaded.
        GameBoxApplication.postIntMessage(R.string.tips_init_abnormal);
    }

    /**
     * Cancel and retry do nothing here.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry() {
    }
}
