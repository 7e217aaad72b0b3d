/*
 * Delayed task posted by MainStartupTask.onConfigured that shows the feedback tips dialog on the
 * main page. It does nothing once the page is destroyed or while an update dialog is showing;
 * otherwise it replaces the page's feedbackDialog with a new one bound to the page's dialog
 * listener.
 */
package com.dallerio.app.ui;

import com.dallerio.app.ui.dialog.FeedbackTipsDialog;
import com.dallerio.app.ui.dialog.UpdateDialog;

/**
 * 反馈提示任务
 */
class FeedbackTipsRunnable implements Runnable {

    /** 当前主页面启动阶段实例 */
    private final MainStartupTask startupTask;

    FeedbackTipsRunnable(MainStartupTask task) {
        this.startupTask = task;
    }

    @Override
    public void run() {
        if (startupTask.mainActivity.destroyed
                || UpdateDialog.isDialogShowing()) {
            return;
        }

        startupTask.mainActivity.feedbackDialog = null;
        startupTask.mainActivity.feedbackDialog = new FeedbackTipsDialog(
                startupTask.mainActivity, startupTask.mainActivity.dialogListener);
        startupTask.mainActivity.feedbackDialog.show();
    }
}
