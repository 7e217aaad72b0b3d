/*
 * Handles the reply to the secondary initialization request. A non-null response becomes a
 * PushConfig published through PacketConfig; its session, version, state and interval go to the
 * application, and the encrypted cache is seeded when empty. Unless tryLoginWithSaved takes over,
 * secondaryRequestState becomes 1, installed games are uploaded and the initialization broadcast
 * is sent. No region or ad place request is made on this path. A null response or a failure sets
 * -1 and broadcasts.
 */
package com.dallerio.app;

import android.content.Context;
import android.content.Intent;

import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.PushConfig;
import com.dallerio.app.push.CoreService;

import java.util.Map;

import org.json.JSONObject;

class SecondaryInitCallback extends GameResponseHandler {
    final GameBoxApplication application;
    final int launchMode;

    SecondaryInitCallback(GameBoxApplication application, Context ctx, Object[] requestId, Map par, int launchMode) {
        super(ctx, requestId, par);

        this.application = application;
        this.launchMode = launchMode;
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
        if (response != null) {
            PushConfig pushConfig = new PushConfig(response);
            PacketConfig.setPushConfig(pushConfig);
            application.regionCode = resultCode;
            GameBoxApplication.saveUserSession(pushConfig.getUserSession());
            GameBoxApplication.getInstance().setVersionCode(pushConfig.getDeviceId());
            GameBoxApplication.getInstance().setSessionState(pushConfig.getSessionState());
            GameBoxApplication.getInstance().setLastUpdateTime(
                    pushConfig.getPushInterval());
            String cache = PacketConfig.loadEncryptedCache();
            // Same seeding rule as the primary path: only an empty or missing cache is filled, and
            // only with a non-null value.
            if (((cache == null) || (cache.length() == 0))
                    && (pushConfig.getEncryptedCache() != null)) {
                PacketConfig.saveEncryptedCache(pushConfig.getEncryptedCache());
            }
            // When tryLoginWithSaved returns true, the state and the broadcast are left to that
            // path. StartupCallback.applyInitState with step 1 does the same two steps.
            if (!application.tryLoginWithSaved(launchMode)) {
                application.secondaryRequestState = 1;
                application.uploadInstalledGames(application.pendingUpdates);
                Intent broadcast = new Intent();
                broadcast.setAction("ewan.action.initialization");
                application.sendBroadcast(broadcast);
            }
        } else {
            application.secondaryRequestState = -1;
            Intent broadcast = new Intent();
            broadcast.setAction("ewan.action.initialization");
            application.sendBroadcast(broadcast);
        }
        // The interval flag is reset on both onSuccess branches but not in onFailure.
        CoreService.intervalSet = false;
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        application.secondaryRequestState = -1;
        Intent i = new Intent();
        i.setAction("ewan.action.initialization");
        application.sendBroadcast(i);
    }
}
