/*
 * Receives the reply to an archive list request for GameArchivesFragment. Both outcomes first
 * clear the fragment's refreshing or loadingMore flag for the request type and stop its indicator.
 * A success then records the returned region code and passes any JSON body to the fragment. A
 * failure is logged and, only when it came from an exception, posted as a message.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.ArchivesListResult;
import com.dallerio.app.model.LoadType;

import java.util.Map;

import org.json.JSONObject;

class ArchivesRequestCallback extends GameResponseHandler {
    final LoadType requestType;
    final GameArchivesFragment fragment;

    ArchivesRequestCallback(GameArchivesFragment fragment, Context context, Object[] args,
                            Map<String, String> params, LoadType requestType) {
        super(context, args, params);
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String regionCode) {
        restoreLoadState();

        fragment.replyRegionCode = regionCode;
        if (jsonObject != null) {
            ArchivesListResult response = new ArchivesListResult(jsonObject);
            fragment.applyArchivesResponse(response);
        }
    }

    @Override
    public void onFailure(boolean isException, final String error) {
        restoreLoadState();

        Logger.error("TabArchivesItemFragment", error);
        if (isException) {
            GameBoxApplication.postStringMessage(error);
        }
    }

    /**
     * The flag is cleared before the finish call because finishRefresh and finishLoadMore stop the
     * indicator only when their flag is false.
     */
    private void restoreLoadState() {
        if (requestType.equals(LoadType.REFRESH)) {
            fragment.refreshing = false;
            fragment.finishRefresh();
        } else if (requestType.equals(LoadType.LOADMORE)) {
            fragment.loadingMore = false;
            fragment.finishLoadMore();
        }
    }
}
