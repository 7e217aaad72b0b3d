/*
 * Handles a gift-pack list response for GameGiftPackListActivity and remembers whether it was
 * issued as a refresh or a load-more. Each outcome first clears the matching in-progress flag and
 * stops that indicator. Success saves the region code and binds a GiftPackList parsed from the
 * JSON. A message failure shows the empty view only when no packs are held. Network error codes
 * post their own message before the base handler runs.
 */
package com.dallerio.app.ui;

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

class GiftPackListCallback extends GameResponseHandler {

    final GameGiftPackListActivity activity;
    /**
     * Selects which flag and indicator resetLoadingState clears. A type other than REFRESH or
     * LOADMORE clears neither.
     */
    final LoadType requestType;

    GiftPackListCallback(GameGiftPackListActivity activity, Context context, Object[] callbackChains, Map<String, String> extra, LoadType requestType) {
        super(context, callbackChains, extra);
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(JSONObject data, String regionCode) {
        resetLoadingState();
        activity.defaultRegionCode = regionCode;
        if (data != null) {
            GiftPackList giftPackList = new GiftPackList(data);
            this.activity.bindGiftPacks(giftPackList);
        }
    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        resetLoadingState();
        Logger.error("GameGiftPackListActivity", message);
        if (showMessage) {
            GameBoxApplication.postStringMessage(message);
        }

        // Visibility follows the packs already held. A failed load-more over a filled list keeps
        // the empty view hidden, while a failure with no packs shows it.
        if (this.activity.giftPacks.isEmpty()) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int code, Exception ex) {
        // NETWORK_UNAVAILABLE shows the exception text and NETWORK_REQUEST_FAILED shows a fixed
        // server-connection message. Other codes only reach the base handler.
        if (code == ErrorCode.NETWORK_UNAVAILABLE) {
            GameBoxApplication.postStringMessage(ex.getMessage());
        } else if (code == ErrorCode.NETWORK_REQUEST_FAILED) {
            GameBoxApplication.postStringMessage("服务器连接失败");
        }

        super.onFailure(code, ex);
    }

    private void resetLoadingState() {
        // equals is called on requestType, so it must be non-null.
        if (this.requestType.equals(LoadType.REFRESH)) {
            this.activity.isRefreshing = false;
            this.activity.finishRefresh();
        } else if (this.requestType.equals(LoadType.LOADMORE)) {
            this.activity.isLoadingMore = false;
            this.activity.stopRefreshIfNotLoadingMore();

        }
    }
}
