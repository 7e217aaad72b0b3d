/*
 * Turns the server's pre-download game list into download service requests. loadPreDownloadList
 * either creates a PreDownloadCallback for a fresh request or rebuilds the list from cached JSON,
 * and both paths end in applyResponse. That method keeps the list in the static preDownloadItems
 * and marks qualifying running tasks silent. Only when HttpUtil reports network type 1 and a
 * connection does it send IDownloadService intents to resume paused matches, start missing games
 * and continue silent tasks. It reads and mutates DownloadManager.runningTasks and their
 * DownloadBean objects, so it shares that state with the download code.
 */
package com.dallerio.download.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;

import cn.mibetia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description : PreDownloadManager
 */
public class PreDownloadManager {
    /**
     * Rebuilt on every applyResponse call; silent running tasks not matched to a list entry remain
     * here and get a type 4 request.
     */
    private List<DownloadTask> activeTasks = new ArrayList<DownloadTask>();//缓存任务列表中静默的任务
    /**
     * Starts as a copy of preDownloadItems; matched entries are removed and the rest are started
     * if their apk is absent.
     */
    private List<GameInfo> pendingItems = new ArrayList<GameInfo>();//预下载但还没下载的游戏列表
    /**
     * Set for the whole of applyResponse; a call arriving while it is set returns at once.
     */
    private boolean isSyncing = false;//标识是否在预下载处理中
    /**
     * Static, so the list outlives a manager instance and keeps the last good list when a response
     * carries no games.
     */
    public static List<GameInfo> preDownloadItems = new ArrayList<GameInfo>();//预下载列表
    String responseCode = "0";
    Context context;

    /**
     * 初始化预下载
     * @param context
     */
    public PreDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * 加载预下载列表
     */
    public void loadPreDownloadList() {
        // Only in state 1 is a PreDownloadCallback created; its onSuccess and onFailure handlers
        // call applyResponse.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            new PreDownloadCallback(this, context, PacketConfig.code110037, null);
        } else {
            //预下载列表二级缓存(最终数据)
            JSONObject response = AppPreferences.loadJson(context, "PreDownloadList");
            Logger.debug("PreDownloadManager", "response===" + response);
            if (response != null) {
                GameListResponse gameListResponse = new GameListResponse(response);
                applyResponse(gameListResponse);
            }
        }
    }

    /**
     * 预下载处理
     *
     * @param gameListResponse
     */
    final void applyResponse(GameListResponse gameListResponse) {
        if (isSyncing) {//防止重复进入预下载流程
            return;
        }
        isSyncing = true;

        // A response without games keeps the previous static list, which is then processed again.
        if (gameListResponse != null && gameListResponse.getData() != null &&
                gameListResponse.getData().getGames() != null) {
            preDownloadItems.clear();
            preDownloadItems.addAll(gameListResponse.getData().getGames());//总预下载列表
        }

        pendingItems.clear();
        activeTasks.clear();
        // 将预下载列表加入待下载列表
        for (int i = 0; i < preDownloadItems.size(); i++) {
            pendingItems.add(preDownloadItems.get(i));
        }

        //将满足条件的非静默任务标记为静默
        for (DownloadTask downloadTask : DownloadManager.runningTasks) {
            // Only non-silent tasks without a game version are converted; tasks that carry a
            // version keep their flag.
            if (!downloadTask.downloadInfo.isSilent() && StringUtils.isEmpty(downloadTask.downloadInfo.getGameVersion())) {
                downloadTask.downloadInfo.setSilent(true);//下载tasks静默更新
            }
        }
        // 将静默任务加入缓存
        for (DownloadTask downloadTask : DownloadManager.runningTasks) {
            // Includes tasks marked silent just above as well as those already silent.
            if (downloadTask.downloadInfo.isSilent()) {
                activeTasks.add(downloadTask);
            }
        }


        // Everything below runs only when getNetworkType returns 1 and the device is connected;
        // otherwise only the lists and silent flags change before the refresh.
        if (HttpUtil.getNetworkType(context) == 1 && NetworkUtil.isConnected(context)) {

            Logger.debug("PreDownloadManager", "doPreDownload size" + preDownloadItems.size());

            // 查看待下载列表里面是否有正在下载的游戏，如果已在下载，则该任务移出待下载及缓存列表
            for (int i = 0; i < preDownloadItems.size(); i++) {
                for (DownloadTask task : DownloadManager.runningTasks) {
                    // A match needs both the same appId and the same URL, so a task for a
                    // different download URL of the same game does not count.
                    if (preDownloadItems.get(i).getAppId() == task.downloadInfo.getAppId() &&
                            task.downloadInfo.getFinalUrl().equals(preDownloadItems.get(i).getDownloadUrl())) { //任务已开始下载
                        //已暂停的预下载游戏重新交给下载服务
                        if (task.downloadInfo.isInterrupted()) {
                            Intent pre = new Intent("com.dallerio.app.download.manage.IDownloadService");
                            pre.setPackage(context.getPackageName());
                            Bundle bundle = new Bundle();
                            bundle.putInt("Str_DownLoad_Types", 5);
                            bundle.putSerializable("Down_load_Bean", GameDownloadHelper.toDownloadInfoFinished(preDownloadItems.get(i)));
                            pre.putExtras(bundle);
                            context.startService(pre);
                        }

                        // Removal uses equals and takes the entry out of the new-download pass and
                        // the task out of the silent pass; break stops at the first matching task.
                        pendingItems.remove(preDownloadItems.get(i));
                        activeTasks.remove(task);
                        break;
                    }
                }
            }

            //判断是否有需要下载的预下载新任务    对未在下载的预下载列表进行下载操作
            for (int i = 0; i < pendingItems.size(); i++) {

                //判断游戏apk是否存在,如果存在,不添加下载任务
                if (!StorageUtils.hasApk(pendingItems.get(i).getDownloadUrl())) {
                    Intent pre = new Intent("com.dallerio.app.download.manage.IDownloadService");
                    pre.setPackage(context.getPackageName());
                    Bundle bundle = new Bundle();
                    bundle.putInt("Str_DownLoad_Types", 6);
                    bundle.putSerializable("Down_load_Bean", GameDownloadHelper.toDownloadInfoFinished(pendingItems.get(i)));
                    pre.putExtras(bundle);
                    context.startService(pre);

                }

            }

            //对仍在缓存中的静默任务发送下载服务请求
            if (activeTasks.size() > 0) {
                for (int i = 0; i < DownloadManager.runningTasks.size(); i++) {
                    for (int j = 0; j < activeTasks.size(); j++) {
                        // Each running task that is silent and shares an appId with a remaining
                        // silent task is sent with type 4, using its own DownloadBean.
                        if (DownloadManager.runningTasks.get(i).downloadInfo.getAppId() == activeTasks.get(j).downloadInfo.getAppId()
                                && DownloadManager.runningTasks.get(i).downloadInfo.isSilent()) {
                            Intent pre = new Intent("com.dallerio.app.download.manage.IDownloadService");
                            pre.setPackage(context.getPackageName());
                            Bundle bundle = new Bundle();
                            bundle.putInt("Str_DownLoad_Types", 4);
                            bundle.putSerializable("Down_load_Bean", DownloadManager.runningTasks.get(i).downloadInfo);
                            pre.putExtras(bundle);
                            context.startService(pre);
                        }
                    }
                }
            }
        }

        // The refresh request and the reset of isSyncing happen whether or not any service request
        // was sent.
        GameDownloadHelper.requestGameRefresh(context);
        isSyncing = false;
    }
}
