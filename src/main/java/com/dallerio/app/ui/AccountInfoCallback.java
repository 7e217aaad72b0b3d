/*
 * Turns a successful server response into updates on the shared user session for AccountActivity.
 * The JSON is mapped to an Infor, its code, points and role are copied onto the session user, the
 * session is saved back, and the activity redraws. A failure only posts the server message when
 * the handler is told to show it.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.Infor;

import java.util.Map;

import org.json.JSONObject;

class AccountInfoCallback extends GameResponseHandler {
    final AccountActivity activity;
    AccountInfoCallback(AccountActivity activity, Context context, Object[] callbackChains, Map<String, String> extra) {
        super(context, callbackChains, extra);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data, String regionCode) {
        // The whole response is converted back to a string so Gson can map it onto Infor. A null
        // result skips every update below.
        Infor userInfo = GsonUtil.getInstance().fromJson(data.toString(), Infor.class);
        // The activity's user is swapped for the session object before the null check, so this
        // happens even when parsing fails.
        this.activity.user = GameBoxApplication.getUserSession();
        if (userInfo != null) {
            this.activity.user.setCode(userInfo.code);
            this.activity.user.setPoints(userInfo.points);
            this.activity.user.setRole(userInfo.role);
            GameBoxApplication.saveUserSession(this.activity.user);
            this.activity.updateViews();
        }
    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        if (showMessage) {
            GameBoxApplication.postStringMessage(message);
        }
    }
}
