/*
 * Logs the result code under the tag GameBoxApplication when the request fails and does nothing on
 * success. It keeps the application reference passed to it.
 */
package com.dallerio.app;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class GameBoxFailureLogCallback extends GameResponseHandler {
    final GameBoxApplication application;

    GameBoxFailureLogCallback(GameBoxApplication application, Context ctx, Object[] requestId, Map par) {
        super(ctx, requestId, par);

        this.application = application;
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        // Only the result code is logged. The isRelogin flag is not used.
        Logger.c("GameBoxApplication", resultCode);
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
    }
}
