/*
 * Loads the list of share channels for the share board. A reply with share types replaces the
 * static list in ShareManager and lets the activity build its adapter. A reply without data or
 * types, or a failed request, shows a fixed retry message and closes the board.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.ShareTypeResult;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.share.ShareManager;

import java.util.Map;

import org.json.JSONObject;

class ShareBoardCallback extends GameResponseHandler {
    final ShareBoardActivity activity;
    
    ShareBoardCallback(ShareBoardActivity activity, Context context, Object[] contextData, Map params) {
        super(context, contextData, params);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {
        // A null response does nothing, which leaves the board open with no adapter set up.
        if(response != null) {
            ShareTypeResult shareTypeResponse = new ShareTypeResult(response);
            if(shareTypeResponse == null 
            || shareTypeResponse.getData() == null
            || shareTypeResponse.getData().getShareTypes() == null) {
                GameBoxApplication.postStringMessage("获取分享数据失败，请重试~");
                this.activity.finish();
            } else {
                // The list is cleared before adding, so repeated loads do not stack duplicate
                // types in the shared static list.
                ShareManager.shareTypes.clear();
                ShareManager.shareTypes.addAll(shareTypeResponse.getData().getShareTypes());
                this.activity.setupAdapter();
            }
        }
    }

    @Override
    public void onFailure(boolean serverFailed, String errorMsg) {
        Logger.d(ShareBoardActivity.TAG, "Get Share type failure!!!");
        GameBoxApplication.postStringMessage("获取分享数据失败，请重试~");
        this.activity.finish();
    }

}
