/*
 * Handles the password change reply for ResetPasswordActivity, and both outcomes close the loading
 * dialog first. Success shows a toast, saves the session's user name with the string given as
 * account through AccountFile, then calls goBack on the activity. Failure shows the server
 * message, or the network error string when isResponseCodeError is false.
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

/**
 * 重置密码发送http回调函数
 *
 */
class  ChangePasswordCallback extends GameResponseHandler {
		ResetPasswordActivity activity;
		String account;
		ChangePasswordCallback(ResetPasswordActivity activity, Context context,
				Object[] params, Map<String, String> extras,String account) {
			super(context, params, extras);
			this.activity=activity;
			this.account=account;
		}
	
		@Override
		public void onSuccess(JSONObject response, String message) {
			dismissLoading();
			GameBoxApplication.postStringMessage("修改成功");
			String newPassword = account;//获取新密码
			String loginMail = GameBoxApplication.getUserSession().getUserName();//获取用户登录账号(用户中心登录的账号)
			new AccountFile(activity).saveAccountInfo(activity, loginMail, newPassword, "");
			activity.goBack();
		}
	
		private void dismissLoading() {
			// Cancels only a dialog that exists, is showing and belongs to a live activity;
			// nulling the field makes a second call do nothing.
			if((activity.progressDialog != null)&& activity.progressDialog.isShowing() && !activity.isFinishing()){
				activity.progressDialog.cancel();
				activity.progressDialog = null;
			}
		}
	
		@Override
		public void onFailure(boolean isResponseCodeError, String message) {
			dismissLoading();
			Logger.error("ResetPasswordActivity", message);
			if(isResponseCodeError) {
				GameBoxApplication.postStringMessage(message);
			}else {
				GameBoxApplication.postIntMessage(R.string.string_network_error);
			}
		}
	}
