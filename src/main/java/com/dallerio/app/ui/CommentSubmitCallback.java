/*
 * Handles the reply to a comment posted from GameCommentListActivity. Either outcome clears
 * isSubmitting and closes the progress dialog. Success also dismisses the comment dialog and posts
 * a tip. On status 1 it also starts the refresh spinner and reloads the comments. Failures are
 * logged and show the server message or a network-error text.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.BaseResult;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交评论
 * 
 */
class CommentSubmitCallback extends GameResponseHandler {
    final GameCommentListActivity activity;

    CommentSubmitCallback(GameCommentListActivity activity, Context context,
        Object[] requestStore, Map uiStore) {
        super(context, requestStore, uiStore);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideProgressDialog();
        if (activity.commentDialog != null && activity.commentDialog.isShowing()) {
            activity.commentDialog.dismiss();
        }

        // The returned region code replaces the default one.
        activity.defaultRegionCode = content;
        // The submit tip is the default text. It is replaced by a fixed data-error text when the
        // status is neither 1 nor 2, and it is kept when the body is null.
        String text = activity.getResources().getString(
            R.string.module_game_highest_comment_comment_submit_tip);
        if (body != null) {
            BaseResult baseResult = new BaseResult(body);
            // A comment asked for before signing in is done now.
            activity.loginRequested = false;
            if (baseResult.getStatus() == 1) {
                // The spinner is turned on before reloadComments, so the reload runs under a
                // visible refresh.
                activity.refreshLayout.setRefreshing(true);
                activity.reloadComments();
            } else if (baseResult.getStatus() == 2) {
                
            }else{
                text = "数据异常";
            }
        }
        GameBoxApplication.postStringMessage(text);
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideProgressDialog();

        Logger.error(GameCommentListActivity.class.getSimpleName(), result);
        // When isRequestFailedErr is false, nothing is posted and the error is only logged.
        if (isRequestFailedErr) {
            GameBoxApplication.postStringMessage(result);
        }
    }

    @Override
    public void onFailure(int errorType, Exception ex) {
        if(errorType==ErrorCode.NETWORK_UNAVAILABLE){
            GameBoxApplication.postStringMessage(ex.getMessage());
        }else if(errorType==ErrorCode.NETWORK_REQUEST_FAILED){
            GameBoxApplication.postStringMessage(ErrorCode.getMessage(errorType));
        }
        super.onFailure(errorType, ex);
    }

    private void hideProgressDialog() {
        // isSubmitting is cleared before the dialog check, so a new submit is allowed even when no
        // dialog was showing.
        activity.isSubmitting = false;
        if (activity.progressDialog != null
            && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

}
