/*
 * Logs the result code under the tag GameBoxApplication when the request fails and ignores
 * success. Unlike GameBoxFailureLogCallback, it keeps no application reference.
 */
package com.dallerio.app;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

final class SimpleFailureLogCallback extends GameResponseHandler {
    SimpleFailureLogCallback(Context ctx, Object[] requestId, Map par) {
        super(ctx, requestId, par);
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        // isRelogin is not used, so a relogin failure logs the same way as any other failure.
        Logger.c("GameBoxApplication", resultCode);
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
    }
}
