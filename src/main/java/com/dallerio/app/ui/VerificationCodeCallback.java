/*
 * Handles the image verification code request: it turns the response into a bitmap for the popup's
 * image, or posts a retry hint on failure.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.ValidCode;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 验证码回调处理函数
 *
 */
class  VerificationCodeCallback extends GameResponseHandler{
	RegisterVerficationCodePopupActivity activity;
		VerificationCodeCallback(RegisterVerficationCodePopupActivity activity, Context context,
				Object[] params, Map<String, String> extras) {
			super(context, params, extras);
			this.activity =activity;
		}
		@Override
		public void onSuccess(JSONObject response, String message) {
			dismissLoading();
			// A null body leaves the current image in place and shows no message.
			if(response != null) {
				ValidCode validCode = new ValidCode(response);
				Bitmap bitmap = validCode.toBitmap();
				activity.validCodeImage.setImageBitmap(bitmap);
			}
		}
	
		private void dismissLoading() {
		}
	
		@Override
		public void onFailure(boolean isResponseCodeError, String message) {
			dismissLoading();
			Logger.error("RegisterVerficationCodePopupActivity", message);
			// The message asks the user to tap the image to fetch a new code.
			GameBoxApplication.postStringMessage("获取验证码失败，请点击图片重新获取");
		}
}
