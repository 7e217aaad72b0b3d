/*
 * Opens media for a tapped gallery image of GameInfoActivity. The view tagged 0 plays the game's
 * video in an external viewer when a video URL exists. Any other tap opens PhotoActivity with the
 * full image list.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.common.StartGuard;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {

    final GameInfoImageListener listener;

    ImageClickListener(GameInfoImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        //图片只有第一张图才可以播放视频
        if (!StartGuard.startOnce()) {
            return;
        }
        // The cast assumes the tag is an Integer. The video branch needs both a non-empty video
        // URL and tag 0.
        if (!StringUtils.isEmpty(listener.activity.gameInfo.getVideo())
                && (Integer) v.getTag() == 0) {
            Intent in = new Intent(Intent.ACTION_VIEW);
            in.setDataAndType(Uri.parse(listener.activity.gameInfo.getVideo()), "video/*");
            listener.activity.startActivity(in);
        } else {
            Intent in = new Intent(listener.activity, PhotoActivity.class);
            in.putStringArrayListExtra("photo", (ArrayList<String>) listener.activity.gameInfo.getImgList());
            // The position extra is added only for an Integer tag, so PhotoActivity gets no
            // position otherwise.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                in.putExtra("position", ((Integer) v.getTag()).intValue());
            }
            listener.activity.startActivity(in);
        }
    }
}
