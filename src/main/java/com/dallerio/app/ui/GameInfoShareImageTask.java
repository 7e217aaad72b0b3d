/*
 * Runnable that loads the icon of GameInfoActivity's shareModel through ImageLoader and stores the
 * bitmap in ShareManager's static shareBitmap.
 */
package com.dallerio.app.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.share.ShareManager;

class GameInfoShareImageTask implements Runnable {
    final GameInfoActivity activity;

    GameInfoShareImageTask(GameInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // loadImageSync blocks until the image is decoded, so this belongs off the main thread.
        ShareManager.shareBitmap = ImageLoader.getInstance().loadImageSync(activity.shareModel.getIcon());
    }
}
