/*
 * Decides, from a game-info reply, whether to start a download for a page task. It reports state
 * -1 with 0 percent for taskId in four cases: the same version is already installed, the reply is
 * empty, the reply has no app id, or the request fails. Otherwise it starts the download, unless a
 * running task for the same app exists and is not interrupted.
 */
package com.dallerio.app.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameInfo;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

import java.util.Map;

import org.json.JSONObject;

class VersionCheckCallback extends GameResponseHandler {
    final EWJavascriptClient client;
    final int taskId;

    VersionCheckCallback(EWJavascriptClient client, Context context, Object[] params, Map<String, String> req, int taskId) {
        super(context, params, req);
        this.client = client;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String extra) {
        if(jsonObject != null) {
            GameInfo gameInfo = new GameInfo(jsonObject);
            if(!StringUtils.isEmpty(gameInfo.getPackageName())) {
                // Any exception in the lookup or the compare is swallowed, and control goes on to
                // the download check as if the game were not installed.
                try {
                    PackageInfo packageInfo = PackageUtil.getInstalledPackageInfo(client.mActivity, gameInfo.getPackageName(), 0);
                    CompareResult result = GameDownloadHelper.compareVersion(packageInfo.versionName, gameInfo.getGameVer());
                    // 已安装相同版本，无需下载
                    if(result.equals(CompareResult.EQUAL)) {
                        client.taskAdded(taskId, -1, 0);
                        return;
                    }

                }catch(Exception e) {}
            }

            if(gameInfo.getAppId() != 0) {
                DownloadBean downloadInfo = null;
                boolean running = false;
                // The loop stops at the first running task with the same app id; downloadInfo is
                // read afterwards only when such a match was found.
                for(DownloadTask ti : DownloadManager.runningTasks) {
                    downloadInfo = ti.downloadInfo;
                    if(downloadInfo.getAppId() == gameInfo.getAppId()) {
                        running = true;
                        break;
                    }
                }

                // No matching task, or a matching one that was interrupted, leads to the same
                // start call; an active match does nothing and sends no taskAdded.
                if(!running) {
                    GameDownloadHelper.onGameMainBtnClickOperate(client.mActivity, gameInfo, 1, 0, 0,extra);
                } else if(downloadInfo.isInterrupted()) {
                    GameDownloadHelper.onGameMainBtnClickOperate(client.mActivity, gameInfo, 1, 0, 0,extra);
                }
            } else {
                client.taskAdded(taskId, -1, 0);
            }
        } else {
            client.taskAdded(taskId, -1, 0);
        }
    }

    @Override
    public void onFailure(boolean isNetError, String reason) {
        Logger.error("EWJavascriptClient", reason);
        client.taskAdded(taskId, -1, 0);
        // Every failure resets the task, but only network errors also show the reason to the user.
        if(isNetError) {
            GameBoxApplication.postStringMessage(reason);
        }

    }
}
