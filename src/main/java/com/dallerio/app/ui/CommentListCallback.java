/*
 * Handles the reply for one page of comments in GameCommentListActivity, either a refresh or a
 * load-more, as set by the LoadType passed in. Both outcomes first run hideLoading, which clears
 * the busy flag for that LoadType so the scroll listener can request again. On success the list is
 * bound, and a dialog left pending by loginRequested is shown.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.CommentListResult;
import com.dallerio.app.model.LoadType;

import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 评论列表
 */
class CommentListCallback extends GameResponseHandler {
    final GameCommentListActivity activity;
    /**
     * Decides which of the activity's busy flags hideLoading clears.
     */
    final LoadType request;

    CommentListCallback(GameCommentListActivity activity, Context context, 
    		Object[] requestStore, Map uiStore, LoadType flag) {
        super(context, requestStore, uiStore);
        this.activity = activity;
        this.request = flag;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideLoading();

        // The region code is kept even when the body is null.
        activity.defaultRegionCode = content;

        if (body != null) {
            CommentListResult commentList = new CommentListResult(body);

            activity.bindCommentList(commentList);
        }

        // A comment asked for before signing in opens its dialog now, on the reloaded list, then
        // the flag is cleared.
        if (activity.loginRequested) {
            activity.showCommentDialog();
        }
        activity.loginRequested = false;
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideLoading();

        Logger.error(GameCommentListActivity.class.getSimpleName(), result);

        if (isRequestFailedErr) {
        	// An empty server message is logged, but no tip is posted.
        	if(StringUtils.isEmpty(result)){
        		return;
        	}
            GameBoxApplication.postStringMessage(result);
        }
    }

    private void hideLoading() {
        activity.isLoadingComments = false;
        activity.footerLoadingText.setVisibility(View.VISIBLE);

        // A REFRESH ends the refresh spinner. A LOADMORE clears isLoadingMore and lets the
        // activity end the refresh if nothing else is running. Any other LoadType only clears
        // isLoadingComments and shows the footer.
        if (request.equals(LoadType.REFRESH)) {
            activity.isRefreshing = false;
            activity.hideRefreshProgress();
        } else if (request.equals(LoadType.LOADMORE)) {
            activity.isLoadingMore = false;
            activity.finishRefreshIfIdle();
        }
    }
    
    @Override
    public void onFailure(int errorType, Exception ex) {
        // NETWORK_UNAVAILABLE shows the exception's own message, and NETWORK_REQUEST_FAILED shows
        // the text that ErrorCode maps to it. Both then reach the superclass handler.
        if(errorType==ErrorCode.NETWORK_UNAVAILABLE){
            GameBoxApplication.postStringMessage(ex.getMessage());
        }else if(errorType==ErrorCode.NETWORK_REQUEST_FAILED){
            GameBoxApplication.postStringMessage(ErrorCode.getMessage(errorType));
        }
        super.onFailure(errorType, ex);
    }
}
