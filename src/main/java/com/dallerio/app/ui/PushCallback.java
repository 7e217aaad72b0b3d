/*
 * Response handler for a push request. Success does nothing, and failure only logs the message
 * under the PushActivity tag, so neither outcome changes the activity or tells the user.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class PushCallback extends GameResponseHandler {

    final PushActivity activity;

    PushCallback(PushActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
        Logger.e("PushActivity", msg);
    }

}
