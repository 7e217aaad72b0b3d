/*
 * Handles the verification-code reply for FindPasswordActivity. Both outcomes cancel the
 * activity's progress dialog. Success starts the SMS countdown with the PasswordAction from
 * construction and posts a sent notice. Failure logs the error and shows either the server message
 * or a generic failure string.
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
 * 发送验证码回调
 */
class FindPasswordSendCodeCallback extends GameResponseHandler {

	final FindPasswordActivity activity;
	final PasswordAction bindInfo;

	FindPasswordSendCodeCallback(FindPasswordActivity activity, Context context, Object[] jsonKeys, Map keyMaps, PasswordAction bindInfo) {
		super(context, jsonKeys, keyMaps);
		this.activity = activity;
		this.bindInfo = bindInfo;
	}

	@Override
	public void onSuccess(JSONObject jObject, String errMsg) {
		cancelLoadingDialog();

		// 开启读秒
		activity.onSmsCountdownStart(bindInfo);

		// 验证码已发
		GameBoxApplication.postIntMessage(R.string.string_get_verification_code_success);
	}

	@Override
	public void onFailure(boolean isNeedMsg, String errMsg) {
		cancelLoadingDialog();

		Logger.error("FindPasswordActivity", errMsg);
		// Something is always posted: the server's text when isNeedMsg is set, otherwise the fixed
		// failure string resource.
		if (isNeedMsg) {
			GameBoxApplication.postStringMessage(errMsg);
		} else {
			GameBoxApplication.postIntMessage(R.string.string_get_verification_code_failue);
		}
	}

	/**
	 * 取消加载弹框
	 */
	private void cancelLoadingDialog() {
		// Cancels only a showing dialog of a live activity; setting the field to null makes later
		// calls no-ops.
		if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}
}
