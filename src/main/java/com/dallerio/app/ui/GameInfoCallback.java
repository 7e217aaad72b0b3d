/*
 * Receives the game-detail response for GameInfoActivity. Both outcomes first clear the refreshing
 * flag and hide the progress indicator. Success then stores the region code and builds a
 * GameWrapper and a ShareWrapper from the same JSON, binding the first and keeping the share
 * model. Failure logs the message and optionally posts it.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameWrapper;
import com.dallerio.app.model.ShareWrapper;

import java.util.Map;

import org.json.JSONObject;

class GameInfoCallback extends GameResponseHandler {

    final GameInfoActivity activity;

    GameInfoCallback(GameInfoActivity activity, Context context, Object[] callbackChains, Map<String, String> extra) {
        super(context, callbackChains, extra);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data, String regionCode) {
        resetLoadingState();
        // Stored even when data is null.
        this.activity.regionCodeExtra = regionCode;
        if (data != null) {
            GameWrapper gameWrapper = new GameWrapper(data);
            this.activity.bindGameInfo(gameWrapper);
            ShareWrapper shareWrapper = new ShareWrapper(data);
            // GameInfoShareImageTask later loads its icon from this shareModel.
            this.activity.shareModel = shareWrapper.getShare();
        }
    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        resetLoadingState();
        Logger.error("GameInfoActivity", message);
        if (showMessage) {
            GameBoxApplication.postStringMessage(message);
        }
    }

    /**
     * Shared by both overridden outcomes, so the indicator is dropped whichever of them runs.
     */
    private void resetLoadingState() {
        this.activity.refreshing = false;
        this.activity.hideRefreshProgress();
    }
}
