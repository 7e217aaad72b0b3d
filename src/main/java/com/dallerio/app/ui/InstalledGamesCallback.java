/*
 * Handles the installed-games list reply for GameBoxActivity. Success caches the JSON under
 * InstalledGames and binds the parsed list. Failure logs the result and posts the server message
 * when isRequestFailedErr is set. Either way, hideLoading clears isLoading and calls
 * finishRecommendLoad.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameListResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * 已安装游戏列表回调
 */
class InstalledGamesCallback extends GameResponseHandler {
    final GameBoxActivity activity;

    InstalledGamesCallback(GameBoxActivity activity, Context context,
        Object[] requestStore, Map uiStore) {
        super(context, requestStore, uiStore);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideLoading();
        // A null body leaves both the cache and the shown list unchanged.
        if (body != null) {
            AppPreferences.saveJsonAsync(GameBoxApplication.getInstance(),
                "InstalledGames", body);

            GameListResponse listData = new GameListResponse(body);
            activity.bindInstalledGames(listData);
        }
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideLoading();
        Logger.error(GameBoxActivity.class.getSimpleName(), result);
        if (isRequestFailedErr) {
            GameBoxApplication.postStringMessage(result);
        }
    }

    private void hideLoading() {
        activity.isLoading = false;
        activity.finishRecommendLoad();
    }
}
