/*
 * Handles the server reply for the archives list screen, passing parsed results to the activity
 * and clearing whichever loading flag the request type set. The success path and the string
 * failure path both reset that state first, so the refresh or load-more indicator stops. The
 * numeric failure path shows a message for two network error codes and then hands the error to the
 * base handler.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.ArchivesListResult;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class ArchivesListCallback extends GameResponseHandler {
    final ArchivesListActivity activity;
    /**
     * Decides which of the activity's two in-progress flags is cleared when the reply arrives.
     */
    final LoadType request;

    ArchivesListCallback(ArchivesListActivity activity, Context context, Object[] contextData, Map params, LoadType request) {
        super(context, contextData, params);
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {
        resetLoadingState();
        // The region code is stored even when the body is null, so the activity keeps the code
        // from the latest successful reply.
        this.activity.regionCodeForInfo = regionCode;
        if (response != null) {
            this.activity.onArchivesLoaded(new ArchivesListResult(response));
        }
    }

    @Override
    public void onFailure(boolean svrData, String failure) {
        resetLoadingState();
        Logger.e("ArchivesListActivity", failure);
        // Only server-supplied failure text is shown to the user; other failures are only logged.
        if (svrData) {
            GameBoxApplication.postStringMessage(failure);
        }
    }

    @Override
    public void onFailure(int errCode, Exception ex) {
        if (errCode == ErrorCode.NETWORK_UNAVAILABLE) {
            GameBoxApplication.postStringMessage(ex.getMessage());
        } else if (errCode == ErrorCode.NETWORK_REQUEST_FAILED) {
            // A fixed Chinese message is shown for this code; any other code shows nothing here.
            GameBoxApplication.postStringMessage("服务器连接失败");
        }
        // Called after the messages, so the base class still receives every error code, including
        // ones not handled above.
        super.onFailure(errCode, ex);
    }

    /**
     * REFRESH hides the refresh progress, and LOADMORE calls stopRefreshIfIdle on the activity.
     * Any other load type leaves both flags untouched.
     */
    private void resetLoadingState() {
        if (this.request.equals(LoadType.REFRESH)) {
            this.activity.refreshing = false;
            this.activity.hideRefreshProgress();
        } else if (this.request.equals(LoadType.LOADMORE)) {
            this.activity.loadingMore = false;
            this.activity.stopRefreshIfIdle();
        }
    }
}
