/*
 * Broadcast receiver that resets the hint of the main page's top-bar search box to the
 * application's display name on every broadcast it receives, regardless of the intent's action or
 * extras.
 */
package com.dallerio.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

/**
 * 搜索提示变更广播接收器
 */
class SearchHintReceiver extends BroadcastReceiver {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建广播接收响应器
     *
     * @param activity 主页面实例
     */
    SearchHintReceiver(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Does the same update as the end of MainStartupTask.onInitialized, so the hint keeps
     * following later changes to the display name.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ((TextView) mainActivity
                .findViewById(R.id.public_topbar_search_textview))
                .setHint(GameBoxApplication.getInstance().getDisplayName());
    }
}
