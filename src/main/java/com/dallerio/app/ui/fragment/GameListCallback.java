/*
 * Handles the response to the game-list request that ManageFragment.loadGameList builds. On
 * success it caches the raw JSON under a key built from GameInfo.CODE_201, stores the response
 * message as the fragment's regionCode, and passes the parsed GameListResponse to applyGameList. A
 * server-side failure is logged, and the message is posted only when showError is true. onSuccess
 * and onFailure(boolean, String) both clear the fragment's loadingRecommend flag first.
 */
package com.dallerio.app.ui.fragment;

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

class GameListCallback extends GameResponseHandler {
    final ManageFragment fragment;

    GameListCallback(ManageFragment frag, Context ctx,
                     Object[] completeFlags, Map<String, Object> mapParam) {
        super(ctx, completeFlags, mapParam);
        fragment = frag;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String message) {
        // This is cleared before the null check, so even an empty response stops refreshRecommend
        // from returning early.
        resetLoadingState();

        if (jsonObject != null) {
            // The cache lets loadGameList show this list from AppPreferences.loadJson under the
            // same key when the primary request state is not 1.
            AppPreferences
                    .saveJsonAsync(GameBoxApplication.getInstance(),
                            "GameList" + GameInfo.CODE_201,
                            jsonObject);
            GameListResponse response = new GameListResponse(jsonObject);
            // regionCode is set before applyGameList, so later taps on recommended rows send this
            // response's message as the region.
            fragment.regionCode = message;
            fragment.applyGameList(response);
        }
    }

    @Override
    public void onFailure(boolean showError, String message) {
        resetLoadingState();

        Logger.error("TabManageFragment",message);
        if (showError) {
            GameBoxApplication.postStringMessage(message);
        }
    }

    @Override
    public void onFailure(int errorCode, Exception error) {

        // Only these two network codes post a message here; every code, including these two, still
        // goes on to the superclass handler.
        if (errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
            GameBoxApplication.postStringMessage(error.getMessage());
        } else if (errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
            GameBoxApplication.postStringMessage("服务器连接失败");
        }

        super.onFailure(errorCode, error);
    }

    private void resetLoadingState() {
        fragment.loadingRecommend = false;
        fragment.onLoadFinished();
    }
}
