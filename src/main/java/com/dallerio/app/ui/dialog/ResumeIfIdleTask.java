/*
 * Starts a new download only when no running task with app id 0 is still active.
 */
package com.dallerio.app.ui.dialog;

import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

// 有空闲下载位, 立即下载新文件
class ResumeIfIdleTask implements Runnable {
    final UpdateDialog dialog;
    final DownloadBean task;

    ResumeIfIdleTask(UpdateDialog dialog, DownloadBean task) {
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void run() {
        boolean idle = true;
        for (DownloadTask t : DownloadManager.runningTasks) {
            // Only tasks with app id 0 that are not interrupted count as busy; one such task
            // blocks the add.
            if (t.downloadInfo.getAppId() == 0 && !t.downloadInfo.isInterrupted()) {
                idle = false;
                break;
            }
        }
        if (idle) {
            dialog.downloadManager.addDownload(task);
        }
    }
}
