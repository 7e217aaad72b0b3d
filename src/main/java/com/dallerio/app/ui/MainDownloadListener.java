/*
 * Reacts to download-task changes for the main page. On any action type other than 0 it recomputes
 * whether running tasks exist beyond those with app id 0 and passes the answer to onEmptyFlag. On
 * types 4 and 6 it clears push notifications.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.push.PushNotifier;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;

/**
 * 下载任务变更监听器-监听下载任务状态变化并处理操作
 */
class MainDownloadListener extends DownloadReceiver {

    /** 主页面Activity实例 */
    private final MainActivity mainActivity;

    /**
     * 创建下载任务状态变化监听器
     *
     * @param activity 主页面Activity实例
     * @param context  监听操作来源环境
     */
    MainDownloadListener(MainActivity activity, Activity context) {
        super(context);
        this.mainActivity = activity;
    }

    /**
     * 接收下载任务状态变化
     *
     * @param downloadInfo 下载任务信息
     * @param actionType   任务变化操作类型
     */
    @Override
    public void onReceiveDownloader(DownloadBean downloadInfo, int actionType) {
        if (actionType != 0) {
            // hasPendingDownloads holds 0 or 1 and is 1 once any running task has app id 0; that
            // one task is then left out of the count below.
            mainActivity.hasPendingDownloads = 0;
            for (int i = 0; i < DownloadManager.runningTasks.size(); i++) {
                if (DownloadManager.runningTasks.get(i).downloadInfo.getAppId() == 0) {
                    mainActivity.hasPendingDownloads = 1;

                    break;
                }
            }

            // Worked example: two running tasks, one with app id 0, give 2 - 1 = 1 > 0, so true; a
            // single task with app id 0 gives 1 - 1 = 0, so false.
            mainActivity
                    .onEmptyFlag(DownloadManager.runningTasks != null
                            && DownloadManager.runningTasks.size()
                            - mainActivity.hasPendingDownloads > 0);
        }

        // Checked independently of the block above, so types 4 and 6 both recount tasks and clear
        // notifications.
        if (actionType == 6 || actionType == 4) {
            PushNotifier notifier = new PushNotifier(mainActivity);
            notifier.clear();
        }
    }
}
