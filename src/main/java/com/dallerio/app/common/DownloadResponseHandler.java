/*
 * Handles the reply to a download-info request for one DownloadBean and then starts the download
 * service with the given intent. On success the JSON becomes a DownloadInfo, whose MD5 and
 * download URL are copied onto the task, and the task is placed in the intent's extras. Both
 * success and failure remove the app id from GameDownloadHelper.mPackageNameList and start the
 * service. The service therefore starts even when the info request fails. Replies for other
 * request types are ignored.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.DownloadInfo;
import com.dallerio.app.model.GameInfo;
import com.dallerio.download.manager.DownloadBean;

import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

final class DownloadResponseHandler extends GameResponseHandler  {
    final int requestType;
    final Intent intent;
    final DownloadBean downloadTask;
    final Activity activity;

    /**
     * args and vars go unchanged to GameResponseHandler. activity may be null, and then the
     * application instance starts the service.
     */
    DownloadResponseHandler(Context context, Object[] args, Map vars, int requestType, Intent intent, DownloadBean downloadTask, Activity activity) {
        super(context, args, vars);
        this.requestType = requestType;
        this.intent = intent;
        this.downloadTask = downloadTask;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, String msg) {
        if (requestType == GameInfo.REQUEST_DOWNLOAD_INFO.intValue()) {
            if (json != null) {
                DownloadInfo downloadInfo = new DownloadInfo(json);
                Bundle extras = this.intent.getExtras();
                extras.putSerializable("Down_load_Bean", downloadTask);
                if (downloadInfo.getMd5() != null) {
                    downloadTask.setMd5(downloadInfo.getMd5());
                }

                // Only type 2 with a non-empty download URL changes the final URL. Type 2 with an
                // empty URL, or any other type, keeps the task's existing URL.
                if (downloadInfo.getToType() == 1) {
                } else if (downloadInfo.getToType() == 2 && !StringUtils.isEmpty(downloadInfo.getDownloadUrl())) {
                    downloadTask.setFinalUrl(downloadInfo.getDownloadUrl());
                }

                // putExtras merges the edited bundle back into the intent, so the service receives
                // the task under the key Down_load_Bean.
                this.intent.putExtras(extras);
            }

            // mPackageNameList is shared with GameDownloadHelper, so access to it is guarded by the
            // shared lock.
            synchronized (GameDownloadHelper.lock) {
                // This runs even when json was null, so the id is cleared whether or not the reply
                // was usable.
                if (GameDownloadHelper.mPackageNameList.containsKey(Integer.toString(this.downloadTask.getAppId()))) {
                    GameDownloadHelper.mPackageNameList.remove(Integer.toString(this.downloadTask.getAppId()));
                }
            }

            if (this.activity != null) {
                this.activity.startService(this.intent);
            } else {
                GameBoxApplication.getInstance().startService(this.intent);
            }

        }
    }

    @Override
    public void onFailure(boolean result, String msg) {
        // Logged for every request type. For download-info requests the service is started without
        // the extras and task updates that onSuccess makes.
        Logger.e("DownloadRelatedUtil", msg);
        if (requestType == GameInfo.REQUEST_DOWNLOAD_INFO.intValue()) {
            synchronized (GameDownloadHelper.lock) {
                if (GameDownloadHelper.mPackageNameList.containsKey(Integer.toString(this.downloadTask.getAppId()))) {
                    GameDownloadHelper.mPackageNameList.remove(Integer.toString(this.downloadTask.getAppId()));
                }
            }

            if(this.activity != null) {
                this.activity.startService(this.intent);
            } else {
                GameBoxApplication.getInstance().startService(this.intent);
            }
        }
    }
}
