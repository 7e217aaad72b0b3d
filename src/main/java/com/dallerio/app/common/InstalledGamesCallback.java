/*
 * Handles the installed-games reply. On success it applies the parsed list as installed games,
 * caches the raw JSON under "InstalledGames" and then applies the list as the game list. On
 * failure it falls back to that cache.
 */
package com.dallerio.app.common;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameListResponse;

import java.util.Map;

import org.json.JSONObject;

final class InstalledGamesCallback extends GameResponseHandler {
    final Context context;

    InstalledGamesCallback(Context context, Object[] extras, Map<String, String> params, Context targetContext) {
        super(context, extras, params);
        // targetContext, not the context passed to the superclass, is used for applying results
        // and reading the cache.
        this.context = targetContext;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String extra) {
        if(jsonObject != null) {
            Logger.info("DownloadRelatedUtil", "response" + jsonObject);
            GameListResponse result = new GameListResponse(jsonObject);
            GameDownloadHelper.applyInstalledGames(this.context, result);
            AppPreferences.saveJsonAsync(GameBoxApplication.getInstance(), "InstalledGames", jsonObject);
            GameDownloadHelper.applyGameList(this.context, result);
        }

    }

    @Override
    public void onFailure(boolean isNetErr, String errMsg) {
        Logger.error("DownloadRelatedUtil", errMsg);
        // 请求失败时使用缓存的结果
        JSONObject response = AppPreferences.loadJson(this.context, "InstalledGames");
        if(response != null) {
            GameListResponse result = new GameListResponse(response);
            GameDownloadHelper.applyGameList(this.context, result);
        }

    }
}
