/*
 * Parses the set-password response into a user and stores the account and password. It writes the
 * account file only if none exists yet. Then it shows a confirm dialog for auth 1 or 2, or reports
 * success for any other value.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.device.RequestCallback;
import com.dallerio.app.ui.dialog.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册设置密码调用HTTP服务异步回调函数
 *
 */
class RegisterSetPswCallback implements RequestCallback {
	RegisterSetPswActivity activity;
	RegisterSetPswCallback(RegisterSetPswActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(String result, String url, int statusCode) {
		JSONObject response = null;
		try {
			response = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not JSON is printed and dropped, so the page stays as it is.
			return;
		}
		activity.userModel = new UserInfo(response);
		GameBoxApplication.saveStoredAccount(activity.username);
		GameBoxApplication.saveStoredPassword(activity.password);

		AccountFile accountFile = new AccountFile(activity);
		// An existing account file is never overwritten here.
		if (!accountFile.accountFileExists()) {
			accountFile.saveAccountInfo(activity,
					activity.username,
					activity.password,
					activity.userModel.getAccessToken());
		}

		// Auth 1 uses the cancel string as the dialog text and auth 2 an empty one;
		// RegisterSetPswTipsListener finishes the page when the dialog is acted on.
		if (activity.userModel.getAuth() == 1 || activity.userModel.getAuth() == 2) {
			GameBoxApplication.saveUserSession(activity.userModel);
			if(activity.userModel.getAuth() == 1) {
				activity.extraText = activity.getString(R.string.string_cancel);
			}else {
				activity.extraText = "";
			}

			activity.tipsDialog = TipsDialog.showConfirmDialog(activity, activity.extraText,
					new RegisterSetPswTipsListener(this));
		}else {
			activity.onRegisterSuccess(activity.userModel);
		}
	}

	@Override
	public void onError(boolean isApplicationError, String message, int code) {
		// Only application errors are shown; any other error is dropped.
		if (isApplicationError) {
			GameBoxApplication.postStringMessage(message);
		}
	}
}
