/*
 * Handles the game-list response for GameTabFragment. Either outcome clears listLoading first. On
 * success the raw JSON is cached, the server region code is stored in regionLabel, and gameList is
 * replaced in place with the parsed items before refreshFragments is called. On failure the
 * message is logged and posted only when showMessage is set.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;

import java.util.Map;

import org.json.JSONObject;

class TabGameListCallback extends GameResponseHandler {
    final GameTabFragment tabFragment;

    TabGameListCallback(GameTabFragment tabFragment, Context context, Object[] api, Map params) {
        super(context, api, params);
        this.tabFragment = tabFragment;
    }

    @Override
    public void onSuccess(JSONObject json, String regionCode) {
        // Cleared first, so the flag drops even when the body is null.
        this.finishLoading();
        if (json != null) {
            // Cached under the CODE_201 list key that GameTabFragment reads when init is not done.
            AppPreferences.saveJsonAsync(GameBoxApplication.getInstance(), "GameList" + GameInfo.CODE_201, json);
            GameListResponse response = new GameListResponse(json);
            // Set before the items check, so a response without items still updates the region
            // label.
            this.tabFragment.regionLabel = regionCode;
            if (response != null && response.getData() != null && response.getData().getItems() != null) {
                // Cleared and refilled rather than replaced, so the fragment keeps the same list
                // instance.
                this.tabFragment.gameList.clear();
                this.tabFragment.gameList.addAll(response.getData().getItems());
                this.tabFragment.refreshFragments();
            }
        }
    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        this.finishLoading();
        Logger.log("TabGameFragment", message);
        if (showMessage) {
            GameBoxApplication.postStringMessage(message);
        }

    }

    private void finishLoading() {
        this.tabFragment.listLoading = false;
    }
}
