/*
 * Receives the result of the pre-download list request and passes it to
 * PreDownloadManager.applyResponse. On success the JSON is cached under PreDownloadList and the
 * response code is stored on the manager. On failure the last cached JSON is used instead, so
 * after one earlier success the list can still be applied without a working request.
 */
package com.dallerio.download.manager;

import android.content.Context;

import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameListResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description : PreDownloadCallback
 */
class PreDownloadCallback extends GameResponseHandler {
    /**
     * Used for its context, its responseCode field and applyResponse, all reached directly because
     * they are package-private.
     */
    final PreDownloadManager manager;

    PreDownloadCallback(PreDownloadManager manager, Context context, Object[] times, Map storage) {
        super(context, times, storage);

        this.manager = manager;
    }

    /**
     * 预下载列表请求成功回调
     * @param response
     * @param responseCode
     */
    @Override
    public void onSuccess(JSONObject response, String responseCode) {
        // A null response changes nothing, leaving the cache and the manager's lists as they were.
        if (response != null) {
            //预下载列表二级缓存(最终数据)
            AppPreferences.saveJsonAsync(manager.context, "PreDownloadList", response);
            Logger.debug("PreDownloadManager", "response===" + response);
            GameListResponse gameListResponse = new GameListResponse(response);
            manager.responseCode = responseCode;
            manager.applyResponse(gameListResponse);
        }
    }

    /**
     * 预下载列表请求失败回调
     * @param isNetworkError
     * @param error
     */
    @Override
    public void onFailure(boolean isNetworkError, String error) {
        Logger.debug("PreDownloadManager", error);
        JSONObject response = AppPreferences.loadJson(manager.context, "PreDownloadList");
        Logger.debug("PreDownloadManager", "response===" + response);
        // With no cache yet, a failed request leaves the manager's lists untouched and
        // applyResponse is not called.
        if (response != null) {
            GameListResponse gameListResponse = new GameListResponse(response);
            manager.applyResponse(gameListResponse);
        }
    }
}
