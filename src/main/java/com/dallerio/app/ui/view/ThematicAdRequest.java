/*
 * Handles the reply to the thematic ad query from ThematicAdView.loadAdList. It records the reply
 * region code, turns the "list" array into AdBanner objects and passes them to bindAds. It ends
 * the module load on both success and failure.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.AdBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThematicAdRequest extends GameResponseHandler {
    final ThematicAdView holder;

    ThematicAdRequest(ThematicAdView holder, Context context, Object[] params, Map<String, String> queryParams) {
        super(context, params, queryParams);
        this.holder = holder;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {
        holder.replyRegionCode = regionCode;
        if (response != null) {
            List<AdBanner> ads = new ArrayList<AdBanner>();
            try {
                // A missing "list" still binds an empty list, which leaves any earlier ads in
                // place.
                if (response.has("list")) {
                    JSONArray array = response.getJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // An entry that fails to parse is skipped, so one bad element does
                                // not drop the rest of the list.
                                ads.add(new AdBanner(array.getJSONObject(i)));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.bindAds(ads);
        }
        // finish runs here even when the response is null, so the module listener hears that the
        // load ended.
        holder.finish();
    }

    @Override
    public void onFailure(boolean needToast, String error) {
        Logger.error("ModuleADThematic", error);
        if (needToast) {
            GameBoxApplication.postStringMessage(error);
        }
        holder.finish();
    }
}
