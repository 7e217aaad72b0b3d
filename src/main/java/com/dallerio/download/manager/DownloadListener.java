/*
 * Callbacks that DownloadTask uses to report progress, failures, pauses, completion and an already
 * downloaded file, each given the task itself.
 */
package com.dallerio.download.manager;

/**
 * @description : DownloadListener
 */
public interface DownloadListener {
    void onProgress(DownloadTask task);

    void onError(DownloadTask task, String errorMessage);

    void onComplete(DownloadTask task);

    void onPause(DownloadTask task);

    void onResume(DownloadTask task);

    void onDelete(DownloadTask task);
    
    void onFileExists(DownloadTask task);
}
