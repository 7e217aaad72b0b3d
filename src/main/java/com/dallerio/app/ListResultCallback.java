/*
 * Handles the ad place reply. It keeps the first banner as the application's ad info and stores
 * resultCode as the region id. A failure only logs the result code.
 */
package com.dallerio.app;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.AdBanner;
import com.dallerio.app.model.AdPlaceResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ListResultCallback extends GameResponseHandler {
    final GameBoxApplication application;

    ListResultCallback(GameBoxApplication application, Context ctx, Object[] requestId, Map par) {
        super(ctx, requestId, par);

        this.application = application;
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
        if (response != null) {
            //save banner info
            AdPlaceResponse adResponse = new AdPlaceResponse(response);
            // A missing data block or banner list leaves the ad info unchanged, and so does a null
            // response.
            if ((adResponse.getData() != null) && (adResponse.getData().getBanners() != null)) {
                List<AdBanner> banners = adResponse.getData().getBanners();
                // An empty list also changes nothing. With three banners, only the one at index 0
                // is used.
                if (banners.size() > 0) {
                    application.setAdInfo(banners.get(0));
                    // The region id is written only together with a banner, so a reply without
                    // banners never updates it.
                    application.setRegionId(resultCode);
                }
            }
        }
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        Logger.c("GameBoxApplication", resultCode);
    }
}
