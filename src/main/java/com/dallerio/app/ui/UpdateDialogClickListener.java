/*
 * Click handler for the update dialog built in MainStartupTask.onInitialized. It reads the dialog
 * from the clicked view's tag, dismisses it and clears the page's resumed flag. Then, for a
 * pending game whose notice type is 1 or 2, it saves that object as the user session and shows a
 * confirm dialog.
 */
package com.dallerio.app.ui;

import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.ui.dialog.TipsDialog;
import com.dallerio.app.ui.dialog.UpdateDialog;

/**
 * 更新弹框消失后的后续操作
 */
class UpdateDialogClickListener implements View.OnClickListener {

    /** 启动阶段处理开始实例 */
    private final MainStartupTask startupTask;

    /**
     * 创建更新弹框后-事件响应处理器
     *
     * @param task 当前启动阶段处理实例
     */
    UpdateDialogClickListener(MainStartupTask task) {
        this.startupTask = task;
    }

    /**
     * 移除更新弹框后续操作
     */
    @Override
    public void onClick(View v) {
        // The clicked view must carry the UpdateDialog as its tag; a view with any other tag fails
        // this cast.
        UpdateDialog updateDialog = (UpdateDialog) v.getTag();
        updateDialog.dismiss();
        startupTask.mainActivity.resumed = false;
        if (startupTask.mainActivity.pendingGame != null
                && (startupTask.mainActivity.pendingGame.getNoticeType() == 1 || startupTask.mainActivity.pendingGame
                .getNoticeType() == 2)) {
            GameBoxApplication
                    .saveUserSession(startupTask.mainActivity.pendingGame);
            // Notice type 1 shows the cancel string, and type 2 shows empty text. Other types, or
            // a null pending game, skip the confirm dialog entirely.
            if (startupTask.mainActivity.pendingGame.getNoticeType() == 1) {
                startupTask.mainActivity.defaultSearchText = startupTask.mainActivity
                        .getString(R.string.string_cancel);
            } else {
                startupTask.mainActivity.defaultSearchText = "";
            }
            // The confirm dialog is kept in updateTipsDialog and gets no button listener.
            startupTask.mainActivity.updateTipsDialog = TipsDialog
                    .showConfirmDialog(startupTask.mainActivity,
                            startupTask.mainActivity.defaultSearchText,
                            null);
        }
    }
}
