/*
 * Response handler for a settings request whose result is not used. Success does nothing and
 * failure is only logged under the SettingActivity tag, so the user sees no message either way.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class SettingRequestCallback extends GameResponseHandler {
    final SettingActivity activity;

    SettingRequestCallback(SettingActivity activity, Context context, Object[] contextData, Map params) {
        super(context, contextData, params);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {
        
    }

    @Override
    public void onFailure(boolean svrData, String failure) {
        Logger.e("SettingActivity", failure);
    }
}
