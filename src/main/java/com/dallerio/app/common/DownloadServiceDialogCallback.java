/*
 * Handles the three buttons of a download dialog that starts the download through the service. The
 * primary and tertiary buttons only record the app id with GameDownloadHelper.addGameId and close
 * the dialog, so they start no download. The secondary button removes the id and starts the
 * service with the intent. It then sends a REQUEST_DOWNLOAD_START request carrying the stored
 * type, action and source codes and the key.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.dialog.DialogButtonListener;
import com.dallerio.download.manager.DownloadBean;

final class DownloadServiceDialogCallback implements DialogButtonListener {
    final Activity activity;
    final DownloadBean downloadTask;
    final Intent intent;
    final int typeCode;
    final int actionCode;
    final int sourceCode;
    final String key;

    DownloadServiceDialogCallback(Activity activity, DownloadBean downloadTask, Intent intent, int typeCode, int actionCode, int sourceCode, String key) {
        this.activity = activity;
        this.downloadTask = downloadTask;
        this.intent = intent;
        this.typeCode = typeCode;
        this.actionCode = actionCode;
        this.sourceCode = sourceCode;
        this.key = key;
    }

    @Override
    public void onPrimary(Dialog dialog) {
        GameDownloadHelper.addGameId(activity, "" + downloadTask.getAppId());
        // The dialog is dismissed only when it is non-null and still showing, so an already closed
        // dialog is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSecondary(Dialog dialog) {
        GameDownloadHelper.removeGameId(activity, "" + downloadTask.getAppId());
        activity.startService(intent);
        // Unlike DownloadDialogCallback, the request type here is fixed to REQUEST_DOWNLOAD_START
        // rather than passed in.
        GameDownloadHelper.sendDownloadRequest(activity, intent, downloadTask, GameInfo.REQUEST_DOWNLOAD_START, typeCode, actionCode, sourceCode, key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTertiary(Dialog dialog) {
        GameDownloadHelper.addGameId(activity, "" + downloadTask.getAppId());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
