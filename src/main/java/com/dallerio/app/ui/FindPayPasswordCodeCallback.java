/*
 * Handles the reply to a verification-code request during pay-password recovery in
 * FindPayPasswordActivity. Success closes the progress dialog, starts the activity's countdown for
 * the PasswordAction this callback was built with, and posts a success tip. Failure closes the
 * dialog, logs the result, and posts either the server text or a generic code-failure tip.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PasswordAction;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回支付密码获取验证码回调
 */
class FindPayPasswordCodeCallback extends GameResponseHandler {
    final FindPayPasswordActivity activity;
    /**
     * Passed back to startCountdown, so the countdown matches the request that asked for the code.
     */
    final PasswordAction request;

    FindPayPasswordCodeCallback(FindPayPasswordActivity activity, Context context,
        Object[] requestStore, Map uiStore, PasswordAction request) {
        super(context, requestStore, uiStore);

        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideProgressDialog();

        activity.startCountdown(request);

        GameBoxApplication.postIntMessage(R.string.string_get_verification_code_success);
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideProgressDialog();

        Logger.error(FindPayPasswordActivity.class.getSimpleName(), result);

        if (isRequestFailedErr) {
            // Without isRequestFailedErr, the code-failure tip is shown instead of the raw result.
            GameBoxApplication.postStringMessage(result);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_get_verification_code_failue);
        }
    }

    private void hideProgressDialog() {
        // Cancelling is skipped while the activity is finishing. The field is set to null
        // afterwards, so a second call finds nothing to close.
        if (activity.progressDialog != null
            && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }
}
