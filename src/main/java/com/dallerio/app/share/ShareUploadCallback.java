/*
 * Handler for the share-result upload; both callbacks are empty, so the server's reply and any
 * failure are ignored and the caller learns nothing.
 */
package com.dallerio.app.share;

import android.content.Context;

import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class ShareUploadCallback extends GameResponseHandler {

    final ShareManager manager;

    ShareUploadCallback(final ShareManager manager, final Context context, final Object params[],
            final Map<String, Object> postDatas) {
        super(context, params, postDatas);
        this.manager = manager;
    }

    @Override
    public void onSuccess(final JSONObject obj, final String info) {

    }

    @Override
    public void onFailure(final boolean isCache, final String errorInfo) {

    }
}
