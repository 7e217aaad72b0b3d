/*
 * Receives the reply to GameGridModuleView.loadGames and turns each entry of its "list" array into
 * a GameInfo for the owner's showGames. finish is called on the owner on success and on failure
 * alike.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.device.GameResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameGridCallback extends GameResponseHandler {

    final GameGridModuleView owner;

    GameGridCallback(GameGridModuleView owner, Context context, Object[] requestKey, Map<String, String> params) {
        super(context, requestKey, params);
        this.owner = owner;
    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(JSONObject object, String regionCode) {
        // Stored before the null check, so the region code is kept even when the body is null. The
        // owner's later detail and install clicks pass this value on.
        owner.replyRegionCode = regionCode;
        if (object != null) {
            List<GameInfo> gameList = new ArrayList<GameInfo>();
            try {
                if (object.has("list")) {
                    JSONArray array = object.getJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // An entry that fails to parse is skipped and the rest are kept. A
                            // reply without "list" yields an empty list, which hides the module.
                            try {
                                JSONObject data = array.getJSONObject(i);
                                gameList.add(new GameInfo(data));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            owner.showGames(gameList);
        }
        owner.finish();
    }

    @Override
    public void onFailure(boolean isNetErr, String errMsg) {
        Logger.error("ModuleGameGrid", errMsg);
        // Only network errors reach the user as a message; other failures are just logged.
        if (isNetErr) {
            GameBoxApplication.postStringMessage(errMsg);
        }
        owner.finish();
    }
}
