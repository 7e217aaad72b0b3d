package com.dallerio.app.ui;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

/**
 * 主页面请求回调处理器
 */
class MainRequestCallback extends GameResponseHandler {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建请求回调处理器
     *
     * @param activity    主页面实例
     * @param context     请求来源上下文
     * @param callParams  请求传递参数
     * @param requestTime 请求附加参数表
     */
    MainRequestCallback(MainActivity activity, Context context,
                        Object[] callParams, Map requestTime) {
        // Context, call params and the extra map go unchanged to the base handler, which sends the
        // request.
        super(context, callParams, requestTime);
        this.mainActivity = activity;
    }

    /**
     * 请求失败回调
     *
     * @param shouldExit 失败标识
     * @param reason     失败原因
     */
    @Override
    public void onFailure(boolean shouldExit, String reason) {
        // Failures are only logged; the page shows nothing to the user, and shouldExit is ignored.
        Logger.debug("MainActivity", reason);
    }

    /**
     * 请求成功回调
     *
     * @param responseJson 返回的响应JSON数据
     * @param reqId        返回的附加内容
     */
    @Override
    public void onSuccess(JSONObject responseJson, String reqId) {
    }
}
