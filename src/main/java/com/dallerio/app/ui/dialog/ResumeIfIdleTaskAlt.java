/*
 * Runnable that adds the bean to the dialog's download manager when no uninterrupted running task
 * has app id 0.
 */
package com.dallerio.app.ui.dialog;

import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

// 有空闲下载位, 立即下载新文件
class ResumeIfIdleTaskAlt implements Runnable {
    final UpdateDialog dialog;
    final DownloadBean task;

    ResumeIfIdleTaskAlt(UpdateDialog dialog, DownloadBean task) {
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void run() {
        boolean idle = true;
        for (DownloadTask t : DownloadManager.runningTasks) {
            if (t.downloadInfo.getAppId() == 0 && !t.downloadInfo.isInterrupted()) {
                idle = false;
                break;
            }
        }
        // If a matching task is running, nothing happens and the bean is not added here.
        if (idle) {
            dialog.downloadManager.addDownload(task);
        }
    }
}
