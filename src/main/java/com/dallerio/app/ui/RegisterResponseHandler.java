/*
 * Handles the register request's response. On success it builds the user, stores the account and
 * password, and either shows a confirm dialog or reports success to the activity. On failure it
 * closes the loading dialog and posts a message. Response code 101 opens the verification code
 * popup.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.content.Intent;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.ui.dialog.TipsDialog;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注册回调函数
 *
 */
class  RegisterResponseHandler extends GameResponseHandler{
		RegisterActivity activity;
		String username;
		String password;
		RegisterResponseHandler(RegisterActivity activity, Context context,
				Object[] params, Map<String, String> extras,String username,String password) {
			super(context, params, extras);
			this.activity=activity;
			this.username=username;
			this.password=password;
		}
		@Override
		public void onSuccess(JSONObject response, String message) {
			dismissLoading();
			
			if(response != null) {
				activity.userModel = new UserInfo(response);
				GameBoxApplication.saveStoredAccount(username);
				GameBoxApplication.saveStoredPassword(password);
				// The old stored session is cleared before a new one is saved below.
				GameBoxApplication.clearStoredSession();
				// Auth 1 shows the dialog with the cancel string and auth 2 with an empty one. The
				// dialog's action, in RegisterTipsListener, finishes the register page instead of
				// calling onRegisterSuccess.
				if(activity.userModel.getAuth() == 1 || activity.userModel.getAuth() == 2) {
					GameBoxApplication.saveUserSession(activity.userModel);
					if(activity.userModel.getAuth() == 1) {
						activity.extraText = activity.getString(R.string.string_cancel);
					}else {
						activity.extraText = "";
					}
					
					activity.tipsDialog = TipsDialog.showConfirmDialog(activity, activity.extraText, 
														new RegisterTipsListener(this));
				}else {	
					activity.onRegisterSuccess(activity.userModel);
				}
				// The session is saved for every successful response, including auth values other
				// than 1 and 2.
				GameBoxApplication.saveUserSession(activity.userModel);
			}else {
				// A null body takes the network-error path, because isResponseCodeError is false.
				onFailure(false, "response为空");
			}
		}
		
		private void dismissLoading() {
			// Cancels only a dialog that is showing on a page that is not finishing, and drops the
			// reference so it is not cancelled twice.
			if((activity.progressDialog != null)&& activity.progressDialog.isShowing() && !activity.isFinishing()){
				activity.progressDialog.cancel();
				activity.progressDialog = null;
			}
		}

		@Override
		public void onFailure(boolean isResponseCodeError, String message) {
			dismissLoading();
			Logger.error("RegisterActivity",message);
			// Server-side errors show the server's message; any other failure shows the generic
			// network error string.
			if(isResponseCodeError) {
				 GameBoxApplication.postStringMessage(message);
			}else {
				GameBoxApplication.postIntMessage(R.string.string_network_error);
			}
		}
		
		@Override
		public void onFailure(int code,int responsecode,String message) {
			super.onFailure(code, responsecode, message);
			// The activity is registered as the valid-code listener before the popup starts, so
			// the code entered there comes back to it.
			if (responsecode == 101) {
				RegisterVerficationCodePopupActivity.setValidCodeListener(activity);
				Intent intent=new Intent(activity, RegisterVerficationCodePopupActivity.class);
				activity.startActivity(intent);
			}
		}
		

	}
