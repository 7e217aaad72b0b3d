/*
 * Handles the reply to the final password-reset request in FindPasswordActivity. Success closes
 * the progress dialog, posts a tip asking the user to log in again, and closes the page. Failure
 * closes the dialog, logs the result, and posts either the server text or a network-error tip.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码重置密码回调
 */
class ResetPasswordCallback extends GameResponseHandler {
    final FindPasswordActivity activity;

    ResetPasswordCallback(FindPasswordActivity activity, Context context,
        Object[] requestStore, Map uiStore) {
        super(context, requestStore, uiStore);

        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideProgressDialog();

        GameBoxApplication.postStringMessage("设置密码成功，请重新登录");

        // closePage runs only on success, so after a failure the activity stays open.
        activity.closePage();
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideProgressDialog();

        Logger.error(FindPasswordActivity.class.getSimpleName(), result);
        if (isRequestFailedErr) {
            GameBoxApplication.postStringMessage(result);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_network_error);
        }
    }

    private void hideProgressDialog() {
        // Cancel is skipped once the activity is finishing. Setting the field to null afterwards
        // keeps a later call from cancelling it twice.
        if (activity.progressDialog != null
            && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }
}
