/*
 * Parses the gift-pack grid reply into AppGiftInfo entries and passes them to
 * GiftPackGridModuleView.showGiftPacks. The reply's region code is stored on the owner first.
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

/**
 * Handles the gift pack grid response for GiftPackGridModuleView and always calls finish on the
 * owner, whether the request succeeds or fails.
 */
class GiftPackGridCallback extends GameResponseHandler {

    final GiftPackGridModuleView owner;

    GiftPackGridCallback(GiftPackGridModuleView owner, Context context, Object[] requestKey, Map<String, String> params) {
        super(context, requestKey, params);
        this.owner = owner;
    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(JSONObject object, String regionCode) {
        // Set before the null check, so even an empty body updates the region code the owner uses
        // afterwards.
        owner.replyRegionCode = regionCode;
        if (object != null) {
            List<AppGiftInfo> giftPackList = new ArrayList<AppGiftInfo>();
            try {
                // A missing "list" key, or one that fails to read as an array, leaves the list
                // empty. The empty list is still handed to the owner.
                if (object.has("list")) {
                    JSONArray array = object.getJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // A bad entry is dropped silently: with entries A, bad, C, the owner
                            // gets A and C in that order.
                            try {
                                JSONObject data = array.getJSONObject(i);
                                giftPackList.add(new AppGiftInfo(data));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            owner.showGiftPacks(giftPackList);
        }
        owner.finish();
    }

    @Override
    public void onFailure(boolean isNetErr, String errMsg) {
        Logger.error("ModuleGameGiftPackGrid", errMsg);
        // Non-network failures are only logged, with no message to the user.
        if (isNetErr) {
            GameBoxApplication.postStringMessage(errMsg);
        }
        owner.finish();
    }
}
