/*
 * Handles the profit-info response. It parses the JSON into an Infor bean, copies code, points and
 * role into the application's user session, saves that session and shows the points in
 * profitAmount. Failures are ignored, so the shown amount stays as it was.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.Infor;

import java.util.Map;

import org.json.JSONObject;

class MyProfitCallback extends GameResponseHandler {
    final MyProfitActivity activity;

    MyProfitCallback(MyProfitActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        Infor infoBean = GsonUtil.getInstance().fromJson(response.toString(), Infor.class);
        // A null parse result returns before the session is touched, so neither the saved session
        // nor the view changes.
        if (infoBean == null) return;
        UserInfo userSession = GameBoxApplication.getUserSession();
        userSession.setCode(infoBean.code);
        userSession.setPoints(infoBean.points);
        userSession.setRole(infoBean.role);
        // Saved after all three setters, so the stored session holds the whole update.
        GameBoxApplication.saveUserSession(userSession);
        // Appending an empty string turns points into text for setText, e.g. 120 becomes "120".
        activity.profitAmount.setText(infoBean.points + "");
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
    }

}
