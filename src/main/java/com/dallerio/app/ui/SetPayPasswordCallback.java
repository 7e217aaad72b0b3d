/*
 * Handles the reply to the request that sets a new pay password in FindPayPasswordActivity.
 * Success closes the progress dialog, posts a success tip and closes the page. Failure closes the
 * dialog, logs the result, and posts the server text, or a network-error tip when
 * isRequestFailedErr is false.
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
 * 设置支付密码回调
 */
class SetPayPasswordCallback extends GameResponseHandler {
    final FindPayPasswordActivity activity;

    SetPayPasswordCallback(FindPayPasswordActivity activity, Context context,
        Object[] requestStore, Map uiStore) {
        super(context, requestStore, uiStore);

        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideProgressDialog();

        GameBoxApplication.postStringMessage("设置支付密码成功");

        // The page is closed only here, so after a failure the activity stays open.
        activity.closePage();
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideProgressDialog();

        Logger.error(FindPayPasswordActivity.class.getSimpleName(), result);

        if (isRequestFailedErr) {
            GameBoxApplication.postStringMessage(result);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_network_error);
        }
    }

    private void hideProgressDialog() {
        // The dialog is cancelled only if it exists, is showing and the activity is not finishing.
        // The field is then set to null so a repeat call skips it.
        if (activity.progressDialog != null
            && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }
}
