/*
 * Receives the reply to the crash report request and ignores both success and failure, so the
 * outcome of a report changes nothing in the app.
 */
package com.dallerio.app;

import android.content.Context;

import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the CrashHandler that sent the report alongside the request data passed to the base class.
 */
class CrashReportCallback extends GameResponseHandler {
    final CrashHandler crashHandler;

    CrashReportCallback(CrashHandler crashHandler, Context ctx, Object[] requestId, Map par) {
        super(ctx, requestId, par);
        this.crashHandler = crashHandler;
    }

    @Override
    public void onSuccess(JSONObject response, String resultCode) {
    }

    @Override
    public void onFailure(boolean isRelogin, String resultCode) {

    }
}
