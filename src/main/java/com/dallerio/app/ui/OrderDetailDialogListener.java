/*
 * Handles the two buttons of the order detail tips dialog. The positive button runs the game
 * main-button action for the activity's gameInfo, and both buttons dismiss tipsDialog.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.ui.dialog.DialogButtonCallback;

class OrderDetailDialogListener implements DialogButtonCallback {
    final OrderDetailActivity activity;
    OrderDetailDialogListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClick(Dialog dialog) {
        // With no game loaded, the positive button only closes the dialog.
        if (activity.gameInfo != null) {
            GameDownloadHelper.onGameMainBtnClickOperate(activity, activity.gameInfo,
                    1, 0, 0, "");
        }
        activity.tipsDialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(Dialog dialog) {
        activity.tipsDialog.dismiss();
    }

}
