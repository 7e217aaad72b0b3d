/*
 * Runnable that resumes the given download only if no running task with app id 0 is still
 * uninterrupted.
 */
package com.dallerio.app.ui.dialog;

import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

// 有空闲下载位, 立即下载新文件
class StartIfIdleTask implements Runnable {
    final UpdateDialog dialog;
    final DownloadBean task;

    StartIfIdleTask(UpdateDialog dialog, DownloadBean task) {
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void run() {
        boolean idle = true;
        for (DownloadTask t : DownloadManager.runningTasks) {
            // Interrupted tasks and tasks with other app ids do not block.
            if (t.downloadInfo.getAppId() == 0 && !t.downloadInfo.isInterrupted()) {
                idle = false;
                break;
            }
        }
        // Unlike the add variants, this calls resumeDownload rather than addDownload.
        if (idle) {
            dialog.downloadManager.resumeDownload(task);
        }
    }
}
