/*
 * Handles the three buttons of a download dialog, and each button dismisses the dialog after
 * acting if it is still showing. The primary and tertiary buttons record the app id through
 * GameDownloadHelper.addGameId and then send the download request. The secondary button removes
 * that id, clears the task's interrupted flag and sends the same request. The remaining fields are
 * only passed unchanged to sendDownloadRequest.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dallerio.app.ui.dialog.DialogButtonListener;
import com.dallerio.download.manager.DownloadBean;

final class DownloadDialogCallback implements DialogButtonListener  {
    final Activity activity;
    final DownloadBean downloadTask;
    final Intent intent;
    final Bundle extras;
    final int position;
    final int flags;
    final int mode;
    final String key;

    /**
     * Stores the task and request arguments so that each button can repeat the same
     * sendDownloadRequest call later.
     */
    DownloadDialogCallback(Activity activity, DownloadBean downloadTask, Intent intent, Bundle extras, int position, int flags, int mode, String key) {
        this.activity = activity;
        this.downloadTask = downloadTask;
        this.intent = intent;
        this.extras = extras;
        this.position = position;
        this.flags = flags;
        this.mode = mode;
        this.key = key;
    }

    @Override
    public void onPrimary(Dialog dialog) {
        GameDownloadHelper.addGameId(activity, "" + downloadTask.getAppId());
        GameDownloadHelper.sendDownloadRequest(activity, intent, extras, downloadTask, position, flags, mode, key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSecondary(Dialog dialog) {
        // The interrupted flag is cleared before sendDownloadRequest, so the task passed on is no
        // longer marked interrupted.
        GameDownloadHelper.removeGameId(activity, "" + downloadTask.getAppId());
        downloadTask.setInterrupted(false);
        GameDownloadHelper.sendDownloadRequest(activity, intent, extras, downloadTask, position, flags, mode, key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTertiary(Dialog dialog) {
        GameDownloadHelper.addGameId(activity, "" + downloadTask.getAppId());
        GameDownloadHelper.sendDownloadRequest(activity, intent, extras, downloadTask, position, flags, mode, key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
