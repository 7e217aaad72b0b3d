/*
 * GameResponseHandler subclass that holds an activity, an intent and login details until the
 * response arrives. onSuccess and onFailure both call PageJumper.doLogin with the same stored
 * values and ignore the response data, so the login step follows the request whatever its outcome.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

import com.dallerio.app.device.GameResponseHandler;

final class RedirectCallback extends GameResponseHandler {
    final Activity hostActivity;
    final Intent playIntent;
    final String password;
    final String regionCode;
    final String username;

    /**
     * context, objects and map go unchanged to GameResponseHandler; the remaining arguments are
     * kept only for the login call.
     */
    RedirectCallback(Context context, Object[] objects, Map map, Activity activity, Intent intent,
            String username, String password, String regionCode) {
        super(context, objects, map);

        hostActivity = activity;
        playIntent = intent;
        this.username = username;
        this.password = password;
        this.regionCode = regionCode;
    }

    @Override
    public void onSuccess(JSONObject json, String msg) {
        PageJumper.doLogin(hostActivity, playIntent, username, password, regionCode);
    }

    @Override
    public void onFailure(boolean authFailed, String msg) {
        PageJumper.doLogin(hostActivity, playIntent, username, password, regionCode);
    }
}
