/*
 * Carries the answer to one gift-pack list request back into a GiftPackItemFragment. On success or
 * failure it first clears the fragment's refreshing or loadingMore flag, chosen by the request's
 * LoadType, and stops the matching spinner. A success then stores the result message as the
 * fragment's replyRegionCode and passes the parsed list to onGiftListLoaded.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GiftPackListResult;
import com.dallerio.app.model.LoadType;

import java.util.Map;

import org.json.JSONObject;

class GiftListCallback extends GameResponseHandler {

    final GiftPackItemFragment owner;
    final LoadType requestType;

    GiftListCallback(final GiftPackItemFragment owner, Context context, Object[] codes,
                     Map<String, String> params, final LoadType requestType) {
        super(context, codes, params);
        this.owner = owner;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(JSONObject object, String resultMessage) {
        finishRequest();
        owner.replyRegionCode = resultMessage;
        if (object != null) {
            GiftPackListResult result = new GiftPackListResult(object);
            owner.onGiftListLoaded(result);
        }
    }

    @Override
    public void onFailure(boolean fromServer, String errorMessage) {
        finishRequest();
        Logger.log("TabGiftPackItemFragment", errorMessage);
        // Server-side errors are shown to the user; other failures are only logged.
        if (fromServer) {
            GameBoxApplication.postStringMessage(errorMessage);
        }
    }

    /**
     * The flag must be cleared before the finish call, because finishRefreshing and finishLoadMore
     * only act when it is false.
     */
    private void finishRequest() {
        if (requestType.equals(LoadType.REFRESH)) {
            owner.refreshing = false;
            owner.finishRefreshing();
        } else if (requestType.equals(LoadType.LOADMORE)) {
            owner.loadingMore = false;
            owner.finishLoadMore();
        }
    }
}
