/*
 * Response handler for the play report built by GameInfoVideoModule.reportVideoPlay. A success
 * only logs the JSON response and a failure is ignored, so the report never changes the module's
 * views.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class VideoInfoRequest extends GameResponseHandler {
    final GameInfoVideoModule module;

    VideoInfoRequest(GameInfoVideoModule module, Context context, Object[] packetConfig, Map params) {
        super(context, packetConfig, params);
        this.module = module;
    }

    @Override
    public void onSuccess(JSONObject response, String body) {
        Logger.log("ModuleGameInfoVideo", "response ===" + response);
    }

    @Override
    public void onFailure(boolean retry, String body) {
    }
}
