/*
 * Handles the reply to the main initialization request. A non-null response becomes an AppConfig
 * that is published through PacketConfig. Its values are copied to the application and its
 * singleton, the encrypted cache is seeded when none is stored, and the three game lists are kept.
 * Unless resumeLogin takes over, primaryRequestState becomes 1, the follow-up requests start and
 * the initialization broadcast is sent. A null response or a failure sets the state to -1 and
 * still broadcasts.
 */
package com.dallerio.app;

import android.content.Context;
import android.content.Intent;

import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.AppConfig;
import com.dallerio.app.push.CoreService;
import com.dallerio.app.push.PushNotifier;
import com.dallerio.app.ui.base.ActivityStack;
import com.dallerio.download.manager.PreDownloadManager;

import java.util.Map;

import org.json.JSONObject;

class InitializationCallback extends GameResponseHandler {
    final GameBoxApplication application;
    /**
     * Passed on to resumeLogin together with updateOnly, and not otherwise read here.
     */
    final int launchMode;
    final boolean updateOnly;

    InitializationCallback(GameBoxApplication application, Context ctx, Object[] requestId, Map par, int launchMode, boolean updateOnly) {
        super(ctx, requestId, par);

        this.application = application;
        this.launchMode = launchMode;
        this.updateOnly = updateOnly;
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
        if (response != null) {
            AppConfig appConfig = new AppConfig(response);
            PacketConfig.setAppConfig(appConfig);
            ActivityStack.setActive(true);

            application.regionCode = resultCode;
            // Whether the game is ready comes from the show-game-status flag of the config.
            application.ready = appConfig.isShowGameStatus();

            GameBoxApplication.saveUserSession(appConfig.getAdInfo());
            GameBoxApplication.getInstance().setVersionCode(appConfig.getVersionCode());
            GameBoxApplication.saveAccountInfo(appConfig
                    .getBbsLoginUrl(), appConfig.getWebsyncLoginKeywords(),
                    appConfig.getBbsLoginKey());

            GameBoxApplication.getInstance().setUpdateInfo(appConfig.getUpdate());
            GameBoxApplication.getInstance().setDownloadTask(appConfig.getHomepage());
            GameBoxApplication.getInstance().setSessionState(appConfig.getSessionState());
            GameBoxApplication.getInstance().setAccountInfo(appConfig.getBindGame());
            GameBoxApplication.getInstance().setLastUpdateTime(
                    appConfig.getPushInterval());
            // A null default keyword list is replaced by an empty string before it is passed on.
            GameBoxApplication.getInstance().onNetworkChanged(
                    appConfig.getDefaultKeywords() == null ? "" : appConfig.getDefaultKeywords());

            String cache = PacketConfig.loadEncryptedCache();
            // Seeds the cache only when nothing is stored yet. A stored value is never
            // overwritten, and a null value from the config is never written.
            if (((cache == null) || (cache.length() == 0)) && (appConfig.getEncryptedCache() != null)) {
                PacketConfig.saveEncryptedCache(appConfig.getEncryptedCache());
            }
            // Stored before resumeLogin runs, so the three lists are in place whichever path
            // follows.
            application.recommendedGames = appConfig.getHomeModels();
            application.hotGames = appConfig.getGameModels();
            application.newGames = appConfig.getGameZqModels();

            // When resumeLogin returns true, none of the steps below run here, not even the
            // broadcast. StartupCallback.applyInitState with step 0 repeats these same steps.
            if (!application.resumeLogin(launchMode, updateOnly)) {
                application.primaryRequestState = 1;
                // Installed games are uploaded before the region and ad place requests are sent.
                application.uploadInstalledGames(application.pendingUpdates);
                application.requestRegion();
                application.requestAdPlaces();
                new PreDownloadManager(GameBoxApplication.instance)
                        .loadPreDownloadList();
                Intent i = new Intent();
                i.setAction("ewan.action.initialization");
                application.sendBroadcast(i);
            }
        } else {
            application.primaryRequestState = -1;
            Intent i = new Intent();
            i.setAction("ewan.action.initialization");
            application.sendBroadcast(i);
        }
        // Both onSuccess branches reset the push interval flag and clear notifications. onFailure
        // does neither.
        CoreService.intervalSet = false;
        PushNotifier pn = new PushNotifier(GameBoxApplication.instance);
        pn.clear();
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        application.primaryRequestState = -1;
        Intent i = new Intent();
        i.setAction("ewan.action.initialization");
        application.sendBroadcast(i);
    }
}
