/*
 * Handles the captcha image request for the gift pack receive popup: a successful JSON response is
 * turned into a ValidCode, rendered as a bitmap and shown in the popup's image view, while a
 * failure is logged and the user is told to tap the image to fetch it again.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.ValidCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取验证码请求的回调接口
 */
class CaptchaImageCallback extends GameResponseHandler {
    final GiftPackReceivePopupActivity activity;

    CaptchaImageCallback(GiftPackReceivePopupActivity activity, Context context, Object[] callbackValues, Map params) {
        super(context, callbackValues, params);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, String regionName) {
        onRequestFinished();
        // A null result leaves the current image in place.
        if (result != null) {
            ValidCode validCode = new ValidCode(result);
            Bitmap bitmap = validCode.toBitmap();
            activity.validCodeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFailure(boolean status, String message) {
        onRequestFinished();
        Logger.error("GiftPackReceivePopupActivity", message);
        GameBoxApplication.postStringMessage("获取验证码失败，请点击图片重新获取");
    }

    private void onRequestFinished() {
    }
}
