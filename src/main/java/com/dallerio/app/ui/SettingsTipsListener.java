/*
 * Button callbacks for the retry dialog built in MainStartupTask.onInitFailed. The positive button
 * opens the system settings screen and leaves the dialog open. The negative button closes the
 * dialog and asks the main page to run its initialization check again.
 */
package com.dallerio.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.dallerio.app.ui.dialog.DialogButtonCallback;

/**
 * 程序启动相关提示弹框监听器
 */
class SettingsTipsListener implements DialogButtonCallback {

    /** 当前主页面启动阶段实例 */
    private final MainStartupTask startupTask;

    /**
     * 创建SettingsTipsListener实例
     *
     * @param task 当前主页面启动阶段实例
     */
    SettingsTipsListener(MainStartupTask task) {
        this.startupTask = task;
    }

    /**
     * 弹框 确定按钮点击事件监听
     *
     * @param dialog 触发弹框对象
     */
    @Override
    public void onPositiveButtonClick(final Dialog dialog) {
        // 激活系统的设置页面
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK starts the settings screen in a task of its own rather than on top of the main
        // page's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startupTask.mainActivity.startActivity(intent);
    }

    /**
     * 弹框 取消按钮点击事件监听
     *
     * @param dialog 触发弹框对象
     */
    @Override
    public void onNegativeButtonClick(Dialog dialog) {
        // A null or already hidden dialog is skipped, and the initialization check still runs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        startupTask.mainActivity.checkInitialized(false);
    }
}
