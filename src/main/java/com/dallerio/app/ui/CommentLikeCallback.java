/*
 * Handles the reply to a like on one comment in GameCommentListActivity. On success it finds the
 * comment by id in the activity's list, raises its like count by one, marks it clicked, passes it
 * to the static comment callback and refreshes the adapter. Failures are logged. A message is
 * posted only when the server sent a non-empty one or the error type is one of the two known
 * network types.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;

import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 赞
 */
class CommentLikeCallback extends GameResponseHandler {
    final GameCommentListActivity activity;
    final int commentId;

    CommentLikeCallback(GameCommentListActivity activity, Context context,
        Object[] requestStore, Map uiStore, int commentId) {
        super(context, requestStore, uiStore);
        this.activity = activity;
        this.commentId = commentId;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {

        // When no list is loaded, nothing changes and the adapter is not notified.
        if (activity.comments != null) {
            for (int i = 0; i < activity.comments.size(); i++) {
                // Only the first comment with a matching id is updated, because the break stops
                // the scan. For example, goods 7 becomes 8 and click becomes true. If no id
                // matches, the adapter is still notified.
                if (activity.comments.get(i).getComId() == commentId) {
                    activity.comments.get(i).setGoods(
                        activity.comments.get(i).getGoods() + 1);
                    activity.comments.get(i).setClick(true);

                    if (GameCommentListActivity.commentCallback != null) {
                        GameCommentListActivity.commentCallback
                            .onCommentUpdated(activity.comments.get(i));
                    }
                    break;
                }
            }
        } else {
            return;
        }
        activity.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        Logger.error(GameCommentListActivity.class.getSimpleName(), result);

        if (isRequestFailedErr) {
            if (StringUtils.isEmpty(result)) {
                return;
            }
            GameBoxApplication.postStringMessage(result);
        }
    }
    
    @Override
    public void onFailure(int errorType, Exception ex) {
        // Only the two known error types post a message. The superclass handler runs afterwards in
        // every case.
        if(errorType==ErrorCode.NETWORK_UNAVAILABLE){
            GameBoxApplication.postStringMessage(ex.getMessage());
        }else if(errorType==ErrorCode.NETWORK_REQUEST_FAILED){
            GameBoxApplication.postStringMessage(ErrorCode.getMessage(errorType));
        }
        super.onFailure(errorType, ex);
    }
}
