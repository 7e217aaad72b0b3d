package com.dallerio.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

import com.dallerio.app.device.GameResponseHandler;

/**
 * Both outcomes of the request lead to the same login jump, so a failed response never blocks it.
 */
final class RedirectCallback extends GameResponseHandler {
    final Activity hostActivity;
    final Intent playIntent;
    final String authToken;
    final String tokenSource;
    final String entryId;

    /**
     * The trailing strings map in order to entryId, authToken and tokenSource, which differs from
     * the field declaration order.
     */
    RedirectCallback(Context context, Object[] objects, Map map, Activity activity, Intent intent, String s, String s1, String s2) {
        super(context, objects, map);

        hostActivity = activity;
        playIntent = intent;
        entryId = s;
        authToken = s1;
        tokenSource = s2;
    }

    @Override
    public void onSuccess(JSONObject json, String msg) {
        PageJumper.doLogin(hostActivity, playIntent, entryId, authToken, tokenSource);
    }

    @Override
    public void onFailure(boolean authFailed, String msg) {
        PageJumper.doLogin(hostActivity, playIntent, entryId, authToken, tokenSource);
    }
}
