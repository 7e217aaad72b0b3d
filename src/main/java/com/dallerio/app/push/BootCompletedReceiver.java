/*
 * Broadcast receiver that keeps the push chain alive and resumes downloads. On any broadcast it
 * starts PushService, which starts CoreService, whenever CoreService's static flags show it is not
 * running or last found no network. On a connectivity change with network type 1 and auto-download
 * enabled, it also reloads the pre-download list and resumes game downloads through
 * GameDownloadHelper.
 */
package com.dallerio.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.download.manager.DownloadPolicy;
import com.dallerio.download.manager.PreDownloadManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("BootCompletedReceiver", "onReceive");
        String strAction = intent.getAction();
        Logger.log("BootCompletedReceiver", strAction);
        // 启动轮询服务
        if (CoreService.running == false || CoreService.noNetwork == true) {
            Logger.log("BootCompletedReceiver", "beginPushService");
            // Because running is static, it reads false again in a fresh process, so this path
            // also covers a killed process.
            context.startService(new Intent(context, PushService.class));
        }
        // 下载
        if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION) && HttpUtil.getNetworkType(context) == 1
                && DownloadPolicy.isAutoDownloadEnabled(context)) {
            // Runs on every connectivity broadcast that meets all three conditions, so each
            // network change loads the list again.
            new PreDownloadManager(context).loadPreDownloadList();
            GameDownloadHelper.autoResumeDownloads(context);
        }
    }

}
