/*
 * Handles the reply to setting an account password. On success the password is kept in application
 * storage and in the account file along with the user's phone, and then the screen closes. On
 * failure the account cache is cleared and a message is shown. Both paths first dismiss the
 * progress dialog.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class SettingRegisterPwdCallback extends GameResponseHandler {
    final SettingRegisterPwdActivity activity;
    /**
     * The password the user entered, held here because the success path writes it to storage
     * itself.
     */
    final String password;

    SettingRegisterPwdCallback(SettingRegisterPwdActivity activity, Context context, Object[] contextData, Map params, String password) {
        super(context, contextData, params);
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {
        cancelProgressDialog();
        GameBoxApplication.saveStoredPassword(this.password);
        AccountFile accountFile = new AccountFile(this.activity);
        // The token argument is an empty string here, whereas SmsLoginCallback writes the access
        // token in that position.
        accountFile.saveAccountInfo(this.activity, this.activity.userInfo.getPhone(), this.password, "");
        this.activity.closeActivity();
    }

    @Override
    public void onFailure(boolean svrData, String failure) {
        cancelProgressDialog();
        Logger.e("SettingRegisterPwdActivity", failure);
        GameBoxApplication.clearAccountCache();
        if (svrData) {
            GameBoxApplication.postStringMessage(failure);
        } else {
            // Without server text, the generic network error string resource is shown instead.
            GameBoxApplication.postIntMessage(R.string.string_network_error);
        }
    }

    private void cancelProgressDialog() {
        // The dialog is left alone when it is absent, already hidden, or the activity is
        // finishing.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing() && !this.activity.isFinishing()) {
            this.activity.progressDialog.cancel();
            this.activity.progressDialog = null;
        }
    }
}
