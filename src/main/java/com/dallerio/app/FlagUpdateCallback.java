/*
 * Records in application.initialized whether the request succeeded, then asks for a game refresh
 * in both cases. Success sets the flag to true whatever the response holds, even null.
 */
package com.dallerio.app;

import android.content.Context;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class FlagUpdateCallback extends GameResponseHandler {
    final GameBoxApplication application;

    FlagUpdateCallback(GameBoxApplication application, Context ctx, Object[] requestId, Map par) {
        super(ctx, requestId, par);

        this.application = application;
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
        application.initialized = true;

        // The refresh runs after the flag is set, so code triggered by it sees the new value.
        GameDownloadHelper.requestGameRefresh(application.getApplicationContext());
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        application.initialized = false;

        GameDownloadHelper.requestGameRefresh(application.getApplicationContext());
    }
}
