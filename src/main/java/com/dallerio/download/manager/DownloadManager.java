/*
 * Queues, pauses, resumes and deletes downloads, each keyed by its bean's finalUrl, and checks
 * finished files before install. Active tasks live in the static runningTasks list, shared with
 * BroadcastObserver, which each task gets as its listener and which calls back into deleteDownload
 * and verifyAndFinish. Tasks run on a cached thread pool so several can proceed together. A paused
 * or failed task remains in runningTasks marked interrupted until resumeDownload replaces it with
 * a new task for the same bean.
 */
package com.dallerio.download.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.push.PushNotifier;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 负责下载任务管理
 */
public class DownloadManager {
	/**
	 * Static, so every manager and observer shares these lists; a task stays here through pause
	 * and error and leaves on completion, deletion or file-exists.
	 */
	public static List<DownloadTask> runningTasks = new ArrayList<DownloadTask>();
	/**
	 * Filled by onComplete and pruned by verifyAndFinish when a file is too small.
	 */
	public static List<DownloadBean> finishedBeans = new ArrayList<DownloadBean>();
	public static List<DownloadBean> pendingBeans = new ArrayList<DownloadBean>();

    Context context;
    private ExecutorService executor;

    public DownloadManager(Context context) {
        this.context = context;
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Checks run in order: storage mounted, storage writable, fewer than 50 tasks, URL not already
     * queued; the first failure shows a toast and returns. For example, a 51st task is refused
     * while 50 are in runningTasks, paused ones included.
     */
    public void addDownload(DownloadBean bean) {
        if (!StorageUtils.isExternalStorageMounted()) {
            Toast.makeText(context, "未发现SD卡", Toast.LENGTH_LONG).show();
            return;
        }

        if (!StorageUtils.isExternalStorageReady()) {
            Toast.makeText(context, "SD卡不能读写", Toast.LENGTH_LONG).show();
            return;
        }
        if (runningTasks.size() >= 50) {
            Toast.makeText(context, "任务列表已满", Toast.LENGTH_LONG).show();
            return;
        }

        // A duplicate with appId 0 is dropped without any toast.
        if (isInList(bean)) {
        	if (bean.getAppId()!=0) {
				Toast.makeText(context, "已在下载列表中", Toast.LENGTH_LONG).show();
			}
            return;
        }

        // If the DownloadTask constructor rejects the URL, the error is printed and nothing is
        // queued.
        try {
			startTask(new DownloadTask(context, bean));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
    }

    @SuppressLint("NewApi")
	private void startTask(DownloadTask task) {
        // Added before the task starts so onComplete's runningTasks check finds it even for a very
        // fast download.
        runningTasks.add(task);
        task.setListener(createObserver());
        // From API 11 the task runs on the manager's cached pool, letting downloads overlap; older
        // versions call execute.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
		// The message depends on whether GameDownloadHelper has this game id saved; silent beans
		// and appId 0 get none.
		if (!task.downloadInfo.isSilent() && task.downloadInfo.getAppId() != 0) {
			if (GameDownloadHelper.isGameIdSaved(context, task.downloadInfo.getAppId() + "")) {
				GameBoxApplication.postStringMessage(context.getString(R.string.tips_add_atuo_wifi_download_success, task.downloadInfo.getName()));
			} else {
				GameBoxApplication.postStringMessage(context.getString(R.string.tips_add_download_success, task.downloadInfo.getName()));
			}
		}
        broadcastListUpdate();
		GameDownloadHelper.requestGameRefresh(context);
    }

    /**
     * Type code 6 with no bean attached; the same code sent to DownloadService means add.
     */
    private void broadcastListUpdate() {
        Intent intent = new Intent("com.dallerio.app.download.Boast.Action");
        intent.putExtra("Str_DownLoad_Types", 6);
        context.sendBroadcast(intent);
    }


    /**
     * Matches by finalUrl only; tasks whose bean is null or has an empty URL are skipped, and a
     * null argument returns false.
     */
    public synchronized boolean isInList(DownloadBean bean) {
        if(bean==null){
            return false;
        }
        Log.i("downloadTest", String.format("数组个数:%d", runningTasks.size()));
        for (int i = 0; i < runningTasks.size(); i++) {
            DownloadBean checkBean = runningTasks.get(i).downloadInfo;
            Log.i("downloadTest", String.format("循环中的数组个数:%d", runningTasks.size()));
            if (checkBean != null && !TextUtils.isEmpty(checkBean.getFinalUrl())) {

                if (checkBean.getFinalUrl().equals(bean.getFinalUrl())) {
                    Log.i("downloadTest", String.format("获取的数据:%s", checkBean.toString()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels the first matching task and flags it interrupted but leaves it in runningTasks; an
     * unmatched URL does nothing.
     */
    public synchronized void pauseDownload(DownloadBean bean) {
        for (int i = 0; i < runningTasks.size(); i++) {
            DownloadTask checkTask = runningTasks.get(i);
            if (checkTask != null && checkTask.downloadInfo != null && !TextUtils.isEmpty(checkTask.downloadInfo.getFinalUrl())) {
                if (checkTask.downloadInfo.getFinalUrl().equals(bean.getFinalUrl())) {
                    checkTask.cancel(true);
                    checkTask.downloadInfo.setInterrupted(true);
                    break;
                }
            }
        }

    }

    /**
     * Removes the apk and temp files for the URL first, then cancels the task, sends its delete
     * event and takes it out of runningTasks. A task with no listener is given a new observer
     * first so the type 4 broadcast still goes out. Only the first match is handled.
     */
    public synchronized void deleteDownload(DownloadBean bean) {
        int i = 0;
        while(i < runningTasks.size()){
            DownloadTask checkTask = runningTasks.get(i);
            if (checkTask != null && !TextUtils.isEmpty(checkTask.downloadInfo.getFinalUrl())) {
                if (checkTask.downloadInfo.getFinalUrl().equals(bean.getFinalUrl())) {
                    StorageUtils.deleteApk(bean.getFinalUrl());
                    StorageUtils.deleteTemp(bean.getFinalUrl());
                    if (runningTasks.contains(checkTask)) {
                        if (checkTask.getListener() == null) {
                            checkTask.setListener(createObserver());
                            runningTasks.set(i, checkTask);
                        }
                        checkTask.downloadInfo.setInterrupted(true);
                        checkTask.cancel(true);
                        checkTask.getListener().onDelete(checkTask);
                        runningTasks.remove(checkTask);
                    }
                    return;
                }

            }
            i++;
        }
    }


    /**
     * Skipped unless the matching task is interrupted, so resuming a running download does
     * nothing. The old task is cancelled and a new DownloadTask for the same bean takes its slot
     * at index i, then onResume broadcasts type code 5.
     */
    public synchronized void resumeDownload(DownloadBean bean) {
        for (int i = 0; i < runningTasks.size(); i++) {
            DownloadTask checkTask = runningTasks.get(i);
            if (checkTask!= null && !TextUtils.isEmpty(checkTask.downloadInfo.getFinalUrl())) {
                // only an interrupted task with the same url is restarted
                if (checkTask.downloadInfo.getFinalUrl().equals(bean.getFinalUrl()) && checkTask.downloadInfo.isInterrupted()) {
                    checkTask.cancel(false);
                    checkTask.downloadInfo.setInterrupted(false);
                    try {
						DownloadTask mTask = new DownloadTask(context, checkTask.downloadInfo);
						mTask.setListener(createObserver());
						runningTasks.set(i, mTask);
						if (Build.VERSION.SDK_INT >= 11) {
                        runningTasks.get(i).executeOnExecutor(executor);
                        } else {
                            runningTasks.get(i).execute();
                        }
                        runningTasks.get(i).getListener().onResume(runningTasks.get(i));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
                    break;
                }
            }
        }

    }

    /**
     * Each call builds a new observer with its own PushNotifier.
     */
    public DownloadListener createObserver() {
    	PushNotifier notifier = new PushNotifier(context);
        return new BroadcastObserver(DownloadManager.this, notifier);
    }

    /**
     * Two checks decide the outcome. The MD5 check runs only when the bean has a digest: a
     * mismatch deletes the repository record and the apk, while an unreadable file only posts a
     * message and still counts as matching. The size check fails any totalSize under 1 MB, e.g.
     * 900,000 bytes, removing the bean from finishedBeans, the repository and disk. Either failure
     * broadcasts type code 9; otherwise type 1 goes out and a non-silent download is installed.
     */
    public void verifyAndFinish(DownloadBean bean) {
    	boolean matchMd5 = true;

		if (!TextUtils.isEmpty(bean.getMd5())) {
			String md5 = StorageUtils.computeFileMd5(bean.getFinalUrl());
			if (!TextUtils.isEmpty(md5)) {
				if(!md5.equals(bean.getMd5())){
					DownloadRepository.getInstance(context).delete(bean);
					if (!bean.isSilent()) {
						GameBoxApplication.postStringMessage("下载校验出错了,建议到稳定的网络环境中下载");
					}
					matchMd5 = false;
					StorageUtils.deleteApk(bean.getFinalUrl());
				}
			} else {
				if (!bean.isSilent()) {
					GameBoxApplication.postStringMessage("MD5校验出问题了,直接安装");
				}
			}
		}

		boolean validApk = true;
		if (!StorageUtils.isAtLeastOneMb(bean.getTotalSize())){
			// a download below 1 MB is treated as failed
			if (!bean.isSilent()) Toast.makeText(context, "网络不稳定，下载失败，请重新下载", Toast.LENGTH_LONG).show();
			finishedBeans.remove(bean);
			DownloadRepository.getInstance(context).delete(bean);
			StorageUtils.deleteApk(bean.getFinalUrl());
			validApk = false;
		}

		if (!matchMd5 || !validApk) {
			Intent finishIntent = new Intent("com.dallerio.app.download.Boast.Action");
			finishIntent.putExtra("Str_DownLoad_Types", 9);
			finishIntent.putExtra("Down_load_Bean", bean);
			context.sendBroadcast(finishIntent);
		} else {
			Intent finishIntent = new Intent("com.dallerio.app.download.Boast.Action");
			finishIntent.putExtra("Str_DownLoad_Types", 1);
			finishIntent.putExtra("Down_load_Bean", bean);
			context.sendBroadcast(finishIntent);
		}

		if (matchMd5 && validApk && !bean.isSilent()) {
			GameBoxApplication.installApk(StorageUtils.getApkPath(bean.getFinalUrl()));
		}
	}
}
