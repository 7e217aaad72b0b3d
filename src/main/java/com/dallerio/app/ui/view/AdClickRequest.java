/*
 * Response handler for the ad click report sent by ThematicAdView.reportAdClick. Both callbacks
 * are empty, so the reply and any failure are ignored and the view is left unchanged.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import com.dallerio.app.device.GameResponseHandler;

class AdClickRequest extends GameResponseHandler {

    final ThematicAdView holder;

    AdClickRequest(ThematicAdView holder, Context context, Object[] params, Map<String, String> queryParams) {
        super(context, params, queryParams);
        this.holder = holder;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {

    }

    @Override
    public void onFailure(boolean needToast, String error) {

    }
}
