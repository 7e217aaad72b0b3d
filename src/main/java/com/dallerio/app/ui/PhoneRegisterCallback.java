/*
 * Completes phone registration. On a non-null response it builds a UserInfo, stores the account
 * name and picks up any initial password. When a password exists, it stores it, clears the stored
 * session and writes the account and password through AccountFile, then calls gotoSetPassword. On
 * failure, including a null response, it closes the loading dialog, shows a message and returns
 * the activity to its register step.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.UserInfo;
import cn.mibetia.util.JsonUtils;
import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

class PhoneRegisterCallback extends GameResponseHandler {

    final PhoneRegisterActivity activity;

    PhoneRegisterCallback(PhoneRegisterActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        dismissLoading();
        if (response != null) {
            UserInfo userInfoBean = new UserInfo(response);
            GameBoxApplication.saveStoredAccount(userInfoBean.getUserName());
            // The password is read only when the response has a "username" key. Otherwise
            // initPassword keeps its earlier value, and the check below uses that value.
            if (response.has("username")) {
                activity.initPassword = JsonUtils.getString(response, "password");
            }
            // An empty or null initPassword skips all credential storage, but gotoSetPassword
            // still runs.
            if (!StringUtils.isEmpty(activity.initPassword)) {
                GameBoxApplication.saveStoredPassword(activity.initPassword);
                GameBoxApplication.clearStoredSession();
                // 保存初始密码
                AccountFile accountFile = new AccountFile(activity);
                accountFile.saveAccountInfo(activity, userInfoBean.getUserName(), activity.initPassword, "");
            }
            activity.gotoSetPassword(userInfoBean);
        } else {
            // This goes through onFailure with isTipFailureMessage false, so the user sees the
            // fixed registration message rather than this text.
            onFailure(false, "response为空");
        }
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
        dismissLoading();
        Logger.e("PhoneRegisterActivity", msg);
        if (isTipFailureMessage) {
            GameBoxApplication.postStringMessage(msg);
        } else {
            GameBoxApplication.postStringMessage("暂无法使用该手机号码进行注册");
        }
        // Runs after every failure, whichever message was shown.
        activity.gotoRegister();
    }

    private void dismissLoading() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

}
