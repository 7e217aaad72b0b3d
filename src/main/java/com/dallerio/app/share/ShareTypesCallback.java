/*
 * Handles the share-type list reply: it replaces ShareManager.shareTypes with the parsed entries
 * and preloads each non-empty icon through the manager's loadImage.
 */
package com.dallerio.app.share;

import android.content.Context;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.SdkAppInfo;
import com.dallerio.app.model.ShareTypeResult;

import java.util.Map;

import org.json.JSONObject;

class ShareTypesCallback extends GameResponseHandler {

    final ShareManager manager;

    ShareTypesCallback(final ShareManager manager, final Context context, final Object params[],
            final Map<String, Object> postDatas) {
        super(context, params, postDatas);
        this.manager = manager;
    }

    @Override
    public void onSuccess(final JSONObject obj, final String info) {
        if (obj != null) {
            ShareTypeResult stli = new ShareTypeResult(obj);
            // Clearing before addAll makes repeated loads replace the list instead of piling up
            // duplicates; a null obj leaves the old list untouched.
            ShareManager.shareTypes.clear();
            ShareManager.shareTypes.addAll(stli.getData().getShareTypes());

            if (ShareManager.shareTypes.size() > 0) {

                for (SdkAppInfo app : ShareManager.shareTypes) {
                    // Entries whose icon is empty by StringUtils.isEmpty are skipped rather than
                    // passed to the image loader.
                    if (!StringUtils.isEmpty(app.getIcon())) {
                        manager.loadImage(app.getIcon());
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(final boolean isCache, final String errorInfo) {
        // Failure only logs, so shareTypes keeps whatever a previous success stored.
        Logger.debug("ShareManager", "Get Share type failure!!!");
    }
}
