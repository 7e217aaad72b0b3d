/*
 * Handles the response to one gift-pack list request from GiftPackListFragment. Each outcome first
 * clears that fragment's refreshing or loadingMore flag, chosen by the request's LoadType, and
 * stops the spinner. On success the server region code is stored and the JSON is parsed into a
 * GiftPackList for handleGiftPackResult. On failure the message is logged, may be posted, and the
 * empty view is updated.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.GiftPackList;
import com.dallerio.app.model.LoadType;

import java.util.Map;

import org.json.JSONObject;

class GiftPackCallback extends GameResponseHandler {
    final GiftPackListFragment fragment;
    final LoadType loadType;

    GiftPackCallback(GiftPackListFragment fragment, Context context, Object[] api, Map params, LoadType loadType) {
        super(context, api, params);
        this.fragment = fragment;
        this.loadType = loadType;
    }

    @Override
    public void onSuccess(JSONObject json, String regionCode) {
        // The flag is cleared before parsing, so the spinner stops even when the JSON is null.
        this.resetLoadingState();
        // Stored even when the body is null; later sent as the regioncode extra when a gift pack
        // is opened.
        this.fragment.serverRegionCode = regionCode;
        if(json != null) {
            GiftPackList result = new GiftPackList(json);
            this.fragment.handleGiftPackResult(result);
        }

    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        this.resetLoadingState();
        Logger.log("GameGiftPackListActivity", message);
        if(showMessage) {
            GameBoxApplication.postStringMessage(message);
        }

        // The empty view shows the list as it already stands, since a failed request adds nothing
        // to it.
        if(this.fragment.gifts.isEmpty()) {
            this.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.fragment.emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFailure(int errorCode, Exception e) {
        // Network-unavailable posts the exception's own message and request-failed posts a fixed
        // message; other codes post nothing here before the superclass handles them.
        if(errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
            GameBoxApplication.postStringMessage(e.getMessage());
        } else if(errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
            GameBoxApplication.postStringMessage("服务器连接失败");
        }

        super.onFailure(errorCode, e);
    }

    /**
     * Only REFRESH and LOADMORE have a flag to clear; any other LoadType leaves both flags and the
     * spinner alone.
     */
    private void resetLoadingState() {
        if(this.loadType.equals(LoadType.REFRESH)) {
            this.fragment.refreshing = false;
            this.fragment.finishRefresh();
        } else if(this.loadType.equals(LoadType.LOADMORE)) {
            this.fragment.loadingMore = false;
            this.fragment.finishLoadMore();
        }

    }
}
