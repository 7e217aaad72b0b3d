/*
 * Handles the login response for LoginActivity. On success it keeps the parsed UserInfo in
 * pendingModel, stores account and password, clears the old session and writes the account file if
 * absent. Auth 1 or 2 then saves the session and shows a confirm dialog whose action finishes the
 * activity; other auth values go to onLoginSuccess. Any failure clears the account cache.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.ui.dialog.TipsDialog;

import java.util.Map;

import org.json.JSONObject;

class LoginCallback extends GameResponseHandler {
	final LoginActivity activity;
	final String account;
	final String password;

	LoginCallback(LoginActivity activity, Context context,
			Object[] callbackValues, Map params,
			String account, String password) {
		super(context, callbackValues, params);
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onSuccess(JSONObject result, String message) {
		dismissLoadingDialog();
		if (result != null) {
			activity.pendingModel = new UserInfo(result);

			// 本地保存用户名
			GameBoxApplication.saveStoredAccount(account);

			GameBoxApplication.saveStoredPassword(password);

			// 清除历史session
			GameBoxApplication.clearStoredSession();

            // 账号文件不存在时，保存用户名与密码到本地
            AccountFile accountFile = new AccountFile(activity);
            // An existing account file is never overwritten here.
            if (!accountFile.accountFileExists()){
                accountFile.saveAccountInfo(activity,account,password,"");
            }

			if (activity.pendingModel.getAuth() == 1
					|| activity.pendingModel.getAuth() == 2) {
				GameBoxApplication.saveUserSession(activity.pendingModel); // 保存Session

				// Auth 1 gets a cancel label on the dialog, auth 2 an empty one.
				if (activity.pendingModel.getAuth() == 1) {
					activity.defaultText = activity.getString(R.string.string_cancel);
				} else {
					activity.defaultText = "";
				}

				// The callback passes itself so LoginTipsListener can reach the activity through
				// it.
				activity.tipsDialog = TipsDialog.showConfirmDialog(
						activity,
						activity.defaultText,
						new LoginTipsListener(this));
			} else {
				activity.onLoginSuccess(activity.pendingModel);
			}
		} else {
			// A null result goes through the failure path with status false, so the network error
			// text is shown, and the cache is then cleared a second time.
			onFailure(false, "response为空");
			GameBoxApplication.clearAccountCache();
		}

	}

	@Override
	public void onFailure(boolean status, String message) {
		dismissLoadingDialog();
		Logger.error("LoginActivity", message);

		// 登录失败时清理数据重置
		GameBoxApplication.clearAccountCache();

		if (status) {
			GameBoxApplication.postStringMessage(message);
		} else {
			GameBoxApplication
					.postIntMessage(R.string.string_network_error);
		}

	}

	private void dismissLoadingDialog() {
		//关闭进度条
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
        	activity.progressDialog.cancel();
        	activity.progressDialog = null;
        }
	}
}
