/*
 * Handles the reply to a login made during startup. applyInitState always runs first and finishes
 * the pending init step with its broadcast. A non-null response saves the account name and the
 * channel value, clears the access token and stores the user session. A null response is passed to
 * onFailure, which clears the account cache.
 */
package com.dallerio.app;

import android.content.Context;
import android.content.Intent;

import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.UserInfo;
import com.dallerio.download.manager.PreDownloadManager;

import java.util.Map;

import org.json.JSONObject;

class StartupCallback extends GameResponseHandler {
    final GameBoxApplication application;
    final String appName;
    final String channel;
    /**
     * 0 completes the primary init step, 1 completes the secondary step, and any other value only
     * sends the broadcast.
     */
    final int initStep;

    StartupCallback(GameBoxApplication application, Context ctx, Object[] requestId, Map par, String appName, String subcid, int loginStep) {
        super(ctx, requestId, par);

        this.application = application;
        this.appName = appName;
        this.channel = subcid;
        this.initStep = loginStep;
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
        applyInitState();
        if (response != null) {
            UserInfo app = new UserInfo(response);
            GameBoxApplication.saveStoredAccount(appName);
            GameBoxApplication.saveStoredPassword(channel);
            AppPreferences.clearAccessToken(GameBoxApplication.getInstance().getApplicationContext());
            GameBoxApplication.saveUserSession(app);
        } else {
            // onFailure runs applyInitState again. A null response therefore completes the init
            // step and broadcasts twice, and clears the account cache twice.
            onFailure(false, "response为空");
            GameBoxApplication.clearAccountCache();
        }
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        applyInitState();

        Logger.c("GameBoxApplication", resultCode);
        GameBoxApplication.clearAccountCache();
    }

    /**
     * Step 0 repeats the primary success path of InitializationCallback, and step 1 repeats the
     * secondary path of SecondaryInitCallback.
     */
    private void applyInitState() {
        if (initStep == 0) {
            application.primaryRequestState = 1;
            application.uploadInstalledGames(application.pendingUpdates);

            application.requestRegion();

            application.requestAdPlaces();
            new PreDownloadManager(GameBoxApplication.instance).loadPreDownloadList();
        } else if (initStep == 1) {
            application.secondaryRequestState = 1;
            application.uploadInstalledGames(application.pendingUpdates);
        }
        Intent i = new Intent();
        i.setAction("ewan.action.initialization");
        application.sendBroadcast(i);
    }
}
