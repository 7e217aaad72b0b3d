/*
 * Handles the reply to the article request, and both outcomes hide the activity's progress view
 * first. Success stores the returned region code on the activity and re-shows the article only
 * when the reply has one. It always passes the game, null included, so showGame hides the row when
 * there is none. Failure is logged, and only server messages reach the user.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.ArticleInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the loaded article and its game on the article page.
 */
class ArchivesInfoCallback extends GameResponseHandler {
    final ArchivesInfoActivity activity;

    ArchivesInfoCallback(ArchivesInfoActivity activity, Context context, Object[] packet, Map<String, String> params) {
        super(context, packet, params);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data, String regionCode) {
        activity.progressView.setVisibility(View.GONE);
        activity.regionCode = regionCode;
        ArticleInfo info = new ArticleInfo(data);
        if (info.getArchives() != null) {
            activity.showArticle(info.getArchives());
        }
        activity.showGame(info.getGame());
    }

    @Override
    public void onFailure(boolean fromServer, String message) {
        activity.progressView.setVisibility(View.GONE);
        Logger.error("ArchivesInfoActivity", message);
        if (fromServer) {
            GameBoxApplication.postStringMessage(message);
        }
    }
}
