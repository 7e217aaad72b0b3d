/*
 * Handles the installed-games response for GameTabFragment. Both outcomes clear installedLoading
 * first. On success the raw JSON is cached under the InstalledGames preference key, installedGames
 * is replaced in place with the parsed items, and refreshFragments is called. On failure the
 * message is logged and posted only when showMessage is set.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameListResponse;

import java.util.Map;

import org.json.JSONObject;

class InstalledGamesCallback extends GameResponseHandler {
    final GameTabFragment tabFragment;

    InstalledGamesCallback(GameTabFragment tabFragment, Context context, Object[] api, Map params) {
        super(context, api, params);
        this.tabFragment = tabFragment;
    }

    @Override
    public void onSuccess(JSONObject json, String regionCode) {
        // Cleared before parsing, so a null body does not leave the fragment marked as loading.
        this.finishLoading();
        if (json != null) {
            // The JSON is saved before parsing, so a response without items is cached as well.
            AppPreferences.saveJsonAsync(GameBoxApplication.getInstance(), "InstalledGames", json);
            GameListResponse response = new GameListResponse(json);
            if (response != null && response.getData() != null && response.getData().getItems() != null) {
                // The list is cleared and refilled in place only when items exist; a response
                // without them keeps the previous list.
                this.tabFragment.installedGames.clear();
                this.tabFragment.installedGames.addAll(response.getData().getItems());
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
        this.tabFragment.installedLoading = false;
    }
}
