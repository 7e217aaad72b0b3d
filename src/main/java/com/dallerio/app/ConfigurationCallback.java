/*
 * Handles the reply to the region configuration request. On a non-null response it builds a
 * RegionConfig, keeps it on the application and copies its values one by one into setters on the
 * application singleton. It then records the outcome in regionRequestState and sends the
 * configuration broadcast. A failure takes the same broadcast path with state -1 and copies
 * nothing. The getter and setter names in each pair do not match, so follow the pairs as written
 * when moving a value.
 */
package com.dallerio.app;

import android.content.Context;
import android.content.Intent;

import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.RegionConfig;

import java.util.Map;

import org.json.JSONObject;

class ConfigurationCallback extends GameResponseHandler {
    final GameBoxApplication application;

    ConfigurationCallback(GameBoxApplication application, Context ctx, Object[] requestId, Map par) {
        super(ctx, requestId, par);

        this.application = application;
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
        if (response != null) {
            // Assigned before the copies below, because every copy reads its value back through
            // application.serverConfig.
            application.serverConfig = new RegionConfig(response);

            GameBoxApplication.saveDeviceToken(application.serverConfig.getUserProUrl());

            // Each setter takes the result of the getter written directly under it, for example
            // getUserShowTime and getUserShowContent go to setLastLocation. Changing one pair
            // moves only that value.
            GameBoxApplication.getInstance().setLastLocation(
                    application.serverConfig.getUserShowTime(),
                    application.serverConfig.getUserShowContent());

            GameBoxApplication.getInstance().setServerAddress(
                    application.serverConfig.getRecommendWords());

            GameBoxApplication.getInstance().setClientVersion(
                    application.serverConfig.getPcDomain());

            GameBoxApplication.getInstance().setChannelId(
                    application.serverConfig.getMobileDomain());

            GameBoxApplication.getInstance().setPlatformName(
                    application.serverConfig.getWeixinAccount());

            GameBoxApplication.getInstance().setSessionToken(
                    application.serverConfig.getCustomerPhone());

            GameBoxApplication.getInstance().setAppKey(
                    application.serverConfig.getCustomerQq());

            GameBoxApplication.getInstance().setCpId(
                    application.serverConfig.getFeedbackUrl());

            GameBoxApplication.getInstance().setAppDownloadPath(
                    application.serverConfig.getValidUrl());

            GameBoxApplication.getInstance().setLastCity(application.serverConfig.getBbsHome());

            GameBoxApplication.getInstance().setPackageCode(application.serverConfig.getValidateUrl());

            GameBoxApplication.getInstance().setLastSyncTime(
                    application.serverConfig.getUpdateGameInterval());

            GameBoxApplication.getInstance().setReferrer(application.serverConfig.getActUrl());

            GameBoxApplication.getInstance().setUserAgent(application.serverConfig.getGoods());

            GameBoxApplication.getInstance().setDeviceId(application.serverConfig.getOpenShowTimes());

            GameBoxApplication.getInstance().setUpdateUrl(application.serverConfig.getHelpUrl());

            GameBoxApplication.getInstance().setDownloadUrl(application.serverConfig.getCashHelpUrl());

            // State 1 is set only after every copy has run, so a reader that sees 1 finds all
            // values already in place.
            application.regionRequestState = 1;
        } else {
            application.regionRequestState = -1;
        }

        // The state is set before the broadcast is sent, so a receiver reading regionRequestState
        // sees the new value, 1 or -1.
        Intent i = new Intent();
        i.setAction("ewan.action.configuration");
        application.sendBroadcast(i);

        // Download resume runs on every onSuccess, even with a null response, but never from
        // onFailure.
        GameDownloadHelper.autoResumeDownloads(GameBoxApplication.instance);
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {
        application.regionRequestState = -1;
        Intent i = new Intent();
        i.setAction("ewan.action.configuration");
        application.sendBroadcast(i);
    }
}
