/*
 * Handles the reply to GiftPackModuleView's gift list request. Each entry of the "list" array
 * becomes an AppGiftInfo and the list goes to showGifts. finish is called on the owner whether the
 * request succeeds or fails.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.AppGiftInfo;
import com.dallerio.app.device.GameResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftPackListCallback extends GameResponseHandler {

    final GiftPackModuleView owner;

    GiftPackListCallback(GiftPackModuleView owner, Context context, Object[] requestKey, Map<String, String> params) {
        super(context, requestKey, params);
        this.owner = owner;
    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(JSONObject object, String regionCode) {
        // Saved first, so the owner's item and more clicks forward the region code from this
        // reply, even when the body is null.
        owner.replyRegionCode = regionCode;
        if (object != null) {
            List<AppGiftInfo> gifts = new ArrayList<AppGiftInfo>();
            try {
                if (object.has("list")) {
                    JSONArray array = object.getJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // Parse errors in single entries are swallowed and the other gifts are
                            // kept. showGifts then trims whatever arrives to three.
                            try {
                                JSONObject data = array.getJSONObject(i);
                                gifts.add(new AppGiftInfo(data));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            owner.showGifts(gifts);
        }
        owner.finish();
    }

    @Override
    public void onFailure(boolean isNetErr, String errMsg) {
        Logger.error("ModuleGameGiftPackList", errMsg);
        // Network errors are shown to the user; other failures are only logged.
        if (isNetErr) {
            GameBoxApplication.postStringMessage(errMsg);
        }
        owner.finish();
    }
}
