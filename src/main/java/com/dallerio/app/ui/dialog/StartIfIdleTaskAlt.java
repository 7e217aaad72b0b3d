/*
 * Checks the running download tasks and calls resumeDownload for the bean when none with app id 0
 * is active.
 */
package com.dallerio.app.ui.dialog;

import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

// 有空闲下载位, 立即下载新文件
class StartIfIdleTaskAlt implements Runnable {
    final UpdateDialog dialog;
    final DownloadBean task;

    StartIfIdleTaskAlt(UpdateDialog dialog, DownloadBean task) {
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void run() {
        boolean idle = true;
        // The loop stops at the first running, uninterrupted task with app id 0, which marks the
        // slot as busy.
        for (DownloadTask t : DownloadManager.runningTasks) {
            if (t.downloadInfo.getAppId() == 0 && !t.downloadInfo.isInterrupted()) {
                idle = false;
                break;
            }
        }
        if (idle) {
            dialog.downloadManager.resumeDownload(task);
        }
    }
}
