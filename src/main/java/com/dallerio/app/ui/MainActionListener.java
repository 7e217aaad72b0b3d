/*
 * Receives action events for the main page and refreshes only the fragments that are currently
 * resumed: the home fragment's modules and the discover fragment's update view. A fragment that is
 * not resumed is skipped and gets no refresh from this event.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.receiver.BaseActionReceiver;

/**
 * 接收操作事件监听器
 */
class MainActionListener extends BaseActionReceiver {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建接收操作事件监听器
     *
     * @param activity 主页面实例
     * @param context  上下文
     */
    MainActionListener(MainActivity activity, Activity context) {
        super(context);
        this.mainActivity = activity;
    }

    /**
     * 接收并处理操作事件
     */
    @Override
    public void onReceiveAction() {
        if (mainActivity.homeFragment.isPageResumed()) {
            mainActivity.homeFragment.refreshModules();
        }

        if (mainActivity.discoverFragment.hasResumed()) {
            mainActivity.discoverFragment.refreshUpdateView();
        }
    }
}
