/*
 * Turns download task events into broadcasts on one shared action, each carrying an integer type
 * code and the task's DownloadBean, so UI receivers can track state. It also keeps
 * DownloadManager's static lists in step: completion moves a task from runningTasks to
 * finishedBeans and hands the bean to verifyAndFinish, and a file-exists event drops the task from
 * runningTasks. Pause, resume, error and complete clear the push notification; error marks the
 * bean interrupted so resumeDownload will accept it later.
 */
package com.dallerio.download.manager;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.push.PushNotifier;

class BroadcastObserver implements DownloadListener {

    final DownloadManager manager;
    final PushNotifier notifier;

    BroadcastObserver(DownloadManager downloadManager, PushNotifier notifier) {
        this.manager = downloadManager;
        this.notifier = notifier;
    }

    /**
     * Type code 0, sent on every progress update, so the notification is left alone here.
     */
    @Override
    public void onProgress(DownloadTask task) {
        Log.i("", "===============更新的信息===============");
        Log.i("", task.downloadInfo.toString());
        Intent progressIntent = new Intent("com.dallerio.app.download.Boast.Action");
        progressIntent.putExtra("Str_DownLoad_Types", 0);
        progressIntent.putExtra("Down_load_Bean", task.downloadInfo);
        manager.context.sendBroadcast(progressIntent);
    }

    /**
     * Runs only for a task still in runningTasks, so a task already removed by delete or a
     * file-exists event is ignored. The bean goes into finishedBeans before verifyAndFinish
     * because that method removes it again when the file is under 1 MB.
     */
    @Override
    public void onComplete(DownloadTask task) {
        if (DownloadManager.runningTasks.contains(task)) {
            Log.i("", "===============下载完成的信息===============");
            Log.i("", task.downloadInfo.toString());
            DownloadRepository.getInstance(manager.context).update(task.downloadInfo);
            DownloadManager.finishedBeans.add(task.downloadInfo);
            DownloadManager.runningTasks.remove(task);
            GameBoxApplication.reportDownload(task.downloadInfo.getAppId(), "", GameInfo.TYPE_3.intValue(), 0, task.downloadInfo.getFinalUrl());
            manager.verifyAndFinish(task.downloadInfo);
            notifier.clear();
        }
    }

    /**
     * Type code 3; the task stays in runningTasks, which is where resumeDownload looks for it.
     */
    @Override
    public void onPause(DownloadTask task) {
        Log.i("", "===============下载暂停的信息===============");
        Log.i("", task.downloadInfo.toString());
        Intent pauseIntent = new Intent("com.dallerio.app.download.Boast.Action");
        pauseIntent.putExtra("Str_DownLoad_Types", 3);
        pauseIntent.putExtra("Down_load_Bean", task.downloadInfo);
        manager.context.sendBroadcast(pauseIntent);
        notifier.clear();
    }

    /**
     * Type code 5; resumeDownload calls this right after starting the replacement task.
     */
    @Override
    public void onResume(DownloadTask task) {
        Log.i("", "===============下载继续的信息===============");
        Log.i("", task.downloadInfo.toString());
        Intent interruptIntent = new Intent("com.dallerio.app.download.Boast.Action");
        interruptIntent.putExtra("Str_DownLoad_Types", 5);
        interruptIntent.putExtra("Down_load_Bean", task.downloadInfo);
        manager.context.sendBroadcast(interruptIntent);
        notifier.clear();
    }

    /**
     * Type code 4, with no notification change; deleteDownload calls this before removing the task
     * from runningTasks.
     */
    @Override
    public void onDelete(DownloadTask task) {
        Log.i("", "===============下载删除的信息===============");
        Log.i("", task.downloadInfo.toString());
        Intent deleteIntent = new Intent("com.dallerio.app.download.Boast.Action");
        deleteIntent.putExtra("Str_DownLoad_Types", 4);
        deleteIntent.putExtra("Down_load_Bean", task.downloadInfo);
        manager.context.sendBroadcast(deleteIntent);
    }

    @Override
    public void onError(DownloadTask task, String errorMessage) {
    	if (errorMessage != null && !task.downloadInfo.isSilent()) {
			Toast.makeText(manager.context, errorMessage, Toast.LENGTH_LONG).show();
		}
        Log.i("", "===============下载出错的信息===============");
        // Marking the bean interrupted is what lets resumeDownload restart this task later, since
        // it is left in runningTasks.
        task.downloadInfo.setInterrupted(true);
        Log.i("", task.downloadInfo.toString());
		// Only a bean with appId 0 and this exact size error message is deleted outright, which
		// also broadcasts type 4 ahead of the type 9 below.
		if (task.downloadInfo.getAppId() == 0 && "下载文件大小出错了".equals(errorMessage)) {
			manager.deleteDownload(task.downloadInfo);
		}
        Intent errorIntent = new Intent("com.dallerio.app.download.Boast.Action");
        errorIntent.putExtra("Str_DownLoad_Types", 9);
        errorIntent.putExtra("Down_load_Bean", task.downloadInfo);
        manager.context.sendBroadcast(errorIntent);
        // A silent download gets no toast and no notification, only the broadcast.
        if (!task.downloadInfo.isSilent()) {
        	notifier.clear();
        	notifier.sendDownloadNotification(task.downloadInfo);
        }
    }

    /**
     * Unlike onError, the task leaves runningTasks here, so it can no longer be resumed; receivers
     * get type code 7.
     */
    @Override
    public void onFileExists(DownloadTask task) {
        Log.i("", "===============下载文件已经存在===============");
        task.downloadInfo.setInterrupted(true);
        Log.i("", task.downloadInfo.toString());
        DownloadManager.runningTasks.remove(task);
        Intent fileExistsIntent = new Intent("com.dallerio.app.download.Boast.Action");
        fileExistsIntent.putExtra("Str_DownLoad_Types", 7);
        fileExistsIntent.putExtra("Down_load_Bean", task.downloadInfo);
        manager.context.sendBroadcast(fileExistsIntent);
    }
}
