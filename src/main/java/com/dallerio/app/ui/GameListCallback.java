/*
 * Handles the recommended-games list reply for GameBoxActivity. On success the raw JSON is cached
 * asynchronously, the reply's content becomes the activity's regionCode, which
 * GameItemAltClickListener passes on, and the parsed list is bound. Both outcomes first clear
 * recommendLoading and call finishRecommendLoad.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏列表回调
 */
class GameListCallback extends GameResponseHandler {
    final GameBoxActivity activity;

    GameListCallback(GameBoxActivity activity, Context context,
        Object[] requestStore, Map uiStore) {
        super(context, requestStore, uiStore);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideLoading();
        if (body != null) {
            // Cached under the CODE_201 list key, which is read back when init is not done.
            AppPreferences.saveJsonAsync(GameBoxApplication.getInstance(),
                "GameList" + GameInfo.CODE_201, body);
            GameListResponse listData = new GameListResponse(body);
            // regionCode is updated only when a body arrives. A null body leaves the previous code
            // in place.
            activity.regionCode = content;

            activity.bindRecommendGames(listData);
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

    @Override
    public void onFailure(int errorType, Exception ex) {
        if(errorType==ErrorCode.NETWORK_UNAVAILABLE){
        	 GameBoxApplication.postStringMessage(ex.getMessage());
        }else if(errorType==ErrorCode.NETWORK_REQUEST_FAILED){
            // A failed request posts a fixed connection-failure text here, not the ErrorCode
            // message that the comment callbacks use.
            GameBoxApplication.postStringMessage("服务器连接失败");
        }
        super.onFailure(errorType, ex);
    }

    private void hideLoading() {
        // recommendLoading is cleared first. InstalledGamesCallback calls the same
        // finishRecommendLoad after clearing isLoading.
        activity.recommendLoading = false;
        activity.finishRecommendLoad();
    }
}
