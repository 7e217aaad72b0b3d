/*
 * Handles the response to switching the pay-password feature on or off. On success the message
 * depends on the activity's state at response time: 2 posts the enabled message, 4 posts the
 * disabled message and any other state posts nothing. goBack runs in every success case.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.common.Logger;

import java.util.Map;

import org.json.JSONObject;

class PayPasswordSetCallback extends GameResponseHandler {

    final PayPasswordActivity activity;

    PayPasswordSetCallback(PayPasswordActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        dismissLoading();
        // state is read when the response arrives, so it must still hold the value that the
        // request was made for.
        if (activity.state == 2) {
            GameBoxApplication.postStringMessage("支付密码功能开启成功");
        } else if (activity.state == 4) {
            GameBoxApplication.postStringMessage("支付密码功能已关闭");
        }
        activity.goBack();
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
        dismissLoading();
        Logger.e("PayPasswordActivity", msg);
        // isTipFailureMessage decides whether msg is shown to the user; otherwise the
        // network-error string is used.
        if (isTipFailureMessage) {
            GameBoxApplication.postStringMessage(msg);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_network_error);
        }
    }

    private void dismissLoading() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

}
