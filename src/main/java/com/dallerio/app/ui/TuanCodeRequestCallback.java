/*
 * Fills the team code field from the user-info response. The JSON is parsed into an Infor bean,
 * and its code, points and role update the application's user session before the code is shown in
 * tuanCodeInput. Failures are ignored.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.Infor;

import java.util.Map;

import org.json.JSONObject;

class TuanCodeRequestCallback extends GameResponseHandler {

    final MyTuanCodeActivity activity;

    TuanCodeRequestCallback(MyTuanCodeActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        Infor infoBean = GsonUtil.getInstance().fromJson(response.toString(), Infor.class);
        // A null parse result leaves both the session and the field unchanged.
        if (infoBean == null) return;
        // The session is changed in memory only; nothing here calls saveUserSession.
        GameBoxApplication.getUserSession().setCode(infoBean.code);
        GameBoxApplication.getUserSession().setPoints(infoBean.points);
        GameBoxApplication.getUserSession().setRole(infoBean.role);
        activity.tuanCodeInput.setText(infoBean.code);
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
    }

}
