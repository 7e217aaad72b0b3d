/*
 * Handles the user-information response for InformationFragment. On success it parses the JSON
 * into Infor with GsonUtil and copies the code, points, role, income, expense and role name onto
 * the application's user session object. It then saves that session and asks the fragment to bind
 * it. On failure it posts the error only when showToast is true.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.Infor;

import java.util.Map;

import org.json.JSONObject;

class UserInfoCallback extends GameResponseHandler {

    final InformationFragment userFragment;

    UserInfoCallback(InformationFragment fragment, Context context,
                     Object[] completeFlags, Map<String, String> mapParam) {
        super(context, completeFlags, mapParam);
        userFragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String message) {
        Infor infor = GsonUtil.getInstance().fromJson(jsonObject.toString(),
                Infor.class);

        // The fragment's userInfo is replaced by the current session even when parsing returns
        // null, but only a parsed result is copied and saved.
        userFragment.userInfo = GameBoxApplication.getUserSession();
        if (infor != null) {
            userFragment.userInfo.setCode(infor.code);
            userFragment.userInfo.setPoints(infor.points);
            userFragment.userInfo.setRole(infor.role);
            userFragment.userInfo.setIncome(infor.income);
            userFragment.userInfo.setExpense(infor.expense);
            userFragment.userInfo.setRoleName(infor.roleName);
            GameBoxApplication.saveUserSession(userFragment.userInfo);
            userFragment.bindUserInfo();
        }
    }

    @Override
    public void onFailure(boolean showToast, String errMsg) {
        if (showToast) {
            GameBoxApplication.postStringMessage(errMsg);
        }
    }

}
