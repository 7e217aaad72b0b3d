/*
 * Shows or hides the red point badge on the main page whenever the base task reports a change in
 * installed games, deciding only from the application's run count.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.receiver.BaseRedPointTask;

/**
 * 活动红点变更处理器
 */
class MainRedPointTask extends BaseRedPointTask {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建活动红点状态变更处理器
     *
     * @param activity 主页面实例
     * @param context  上下文
     */
    MainRedPointTask(MainActivity activity, Activity context) {
        super(context);
        this.mainActivity = activity;
    }

    /**
     * 设置活动红点状态
     */
    @Override
    public void onInstalledGameChanged() {
        // Any count above 0 shows the badge; 0 or below uses INVISIBLE, which keeps the badge's
        // layout space.
        if (GameBoxApplication.getRunCount() > 0) {
            mainActivity.findViewById(R.id.ic_red_point).setVisibility(
                    View.VISIBLE);
        } else {
            mainActivity.findViewById(R.id.ic_red_point).setVisibility(
                    View.INVISIBLE);
        }
    }
}
