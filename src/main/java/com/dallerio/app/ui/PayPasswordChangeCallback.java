/*
 * Handles the response to a pay-password change. Both outcomes first close the loading dialog.
 * Success posts a fixed confirmation and calls goBack, while failure logs the message and shows
 * either that message or a network-error string.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.common.Logger;

import java.util.Map;

import org.json.JSONObject;

class PayPasswordChangeCallback extends GameResponseHandler {

    final PayPasswordActivity activity;

    PayPasswordChangeCallback(PayPasswordActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        dismissLoading();
        GameBoxApplication.postStringMessage("修改支付密码成功");
        activity.goBack();
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
        dismissLoading();
        Logger.e("PayPasswordActivity", msg);
        // The server text is shown only when the handler marks it as displayable; otherwise the
        // generic network-error string appears.
        if (isTipFailureMessage) {
            GameBoxApplication.postStringMessage(msg);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_network_error);
        }
    }

    /**
     * Cancels and nulls progressDialog only while it is showing and the activity is alive, so a
     * second call finds null and does nothing.
     */
    private void dismissLoading() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

}
