/*
 * Completes a follow or unfollow toggle on GameInfoActivity. When the reply arrives, liked already
 * holds the intended new state. Success keeps that state, paints the like button to match and
 * posts a confirmation. A string-message failure inverts liked back and repaints the button. Both
 * of these paths clear followInProgress at the end.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;

import java.util.Map;

import org.json.JSONObject;

class FollowCallback extends GameResponseHandler {
    final GameInfoActivity activity;
    FollowCallback(GameInfoActivity activity, Context context, Object[] chains, Map<String,String> extra) {
        super(context, chains, extra);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data, String regionCode) {
        // When liked is true, the button gets the selected drawable and a "followed" message is
        // posted. When it is false, the plain drawable comes back and the cancellation is
        // reported.
        if (this.activity.liked) {
            this.activity.findViewById(R.id.btn_game_info_like).setBackgroundResource(R.drawable.btn_game_info_like_s);
            GameBoxApplication.postStringMessage("关注成功！");
        } else {
            this.activity.findViewById(R.id.btn_game_info_like).setBackgroundResource(R.drawable.btn_game_info_like);
            GameBoxApplication.postStringMessage("已取消关注！");
        }
        this.activity.followInProgress = false;

    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        // The toggle is reverted: for example, liked true at failure time becomes false, so the
        // button falls back to the plain drawable.
        this.activity.liked = !this.activity.liked;
        if (this.activity.liked) {
            this.activity.findViewById(R.id.btn_game_info_like).setBackgroundResource(R.drawable.btn_game_info_like_s);
        } else {
            this.activity.findViewById(R.id.btn_game_info_like).setBackgroundResource(R.drawable.btn_game_info_like);
        }
        if (showMessage) {
            GameBoxApplication.postStringMessage(message);
        }
        this.activity.followInProgress = false;
    }

    @Override
    public void onFailure(int code, Exception ex) {

        // NETWORK_UNAVAILABLE shows the exception's own text and NETWORK_REQUEST_FAILED shows a
        // fixed server-connection message. Other codes post nothing here.
        if (code == ErrorCode.NETWORK_UNAVAILABLE) {
            GameBoxApplication.postStringMessage(ex.getMessage());
        } else if (code == ErrorCode.NETWORK_REQUEST_FAILED) {
            GameBoxApplication.postStringMessage("服务器连接失败");
        }

        // Called after the message so the base handler still does its own error handling for every
        // code.
        super.onFailure(code, ex);
    }
}
