/*
 * Handles a MainActivity request whose success records the region name in tabRegionCode and passes
 * the parsed ActivityCount to updateRedPoint; failures are only logged. MainInfoCallback writes
 * the same tabRegionCode, so the last to succeed wins.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.ActivityCount;

import java.util.Map;

import org.json.JSONObject;

class MainBannerCallback extends GameResponseHandler {
    final MainActivity activity;

    MainBannerCallback(MainActivity activity, Context context, Object[] callbackValues, Map params) {
        super(context, callbackValues, params);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, String regionName) {
        // Recorded even when result is null.
        activity.tabRegionCode = regionName;
        if (result != null) {
            ActivityCount activityCount = new ActivityCount(result);
            activity.updateRedPoint(activityCount);
        }
    }

    @Override
    public void onFailure(boolean status, String message) {
        Logger.error("MainActivity", message);
    }
}
