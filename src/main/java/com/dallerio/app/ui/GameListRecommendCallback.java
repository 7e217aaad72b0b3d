/*
 * Takes a tag-list response for GameListActivity and keeps only the first tag node of its page.
 * The activity then builds its tag views. Failures are logged and optionally shown.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.TagListPacket;

import java.util.Map;

import org.json.JSONObject;

class GameListRecommendCallback extends GameResponseHandler {
    final GameListActivity activity;

    GameListRecommendCallback(GameListActivity activity, Context context, Object[] callbackChains, Map<String, String> extra) {
        super(context, callbackChains, extra);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data, String regionCode) {
        if (data != null) {
            TagListPacket response = new TagListPacket(data);
            // A missing or empty tag list returns early, leaving tagNode and the tag views as they
            // were.
            if (response == null || response.getPage().getTags() == null || response.getPage().getTags().size() <= 0) {
                return;
            }

            // Only index 0 is used; for example, with three tags, the second and third are
            // ignored.
            this.activity.tagNode = response.getPage().getTags().get(0);
            this.activity.initTags();
        }
    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        Logger.error("GameListActivity", message);
        if (showMessage) {
            GameBoxApplication.postStringMessage(message);
        }
    }
}
