/*
 * Task that sets the main page's me-button image. When a cached user id exists and the stored user
 * session has an avatar URL, the image is loaded through ImageLoader with the page's head options.
 * Every other case falls back to the default header drawable.
 */
package com.dallerio.app.ui;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

/**
 * 加载用户头像任务
 */
class UserAvatarLoader implements Runnable {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建用户头像加载任务
     *
     * @param activity 主页面实例
     */
    UserAvatarLoader(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void run() {
        // Returns early while the page is finishing, so no image is set on a closing activity.
        if (mainActivity == null || mainActivity.isFinishing()) {
            return;
        }

        // An empty cached user id means no signed-in user, so the default header is shown without
        // reading the session.
        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            // 设置用户头像
            mainActivity.pendingGame = GameBoxApplication.getUserSession();
            // This also refreshes pendingGame from the session, and UpdateDialogClickListener
            // later reads that field.
            if (mainActivity.pendingGame != null) {
                if (!StringUtils.isEmpty(mainActivity.pendingGame.getAvatarUrl())) {
                    ImageLoader.getInstance().displayImage(
                            mainActivity.pendingGame.getAvatarUrl(),
                            mainActivity.meButton,
                            mainActivity.headOptions);
                } else {
                    mainActivity.meButton
                            .setImageResource(R.drawable.ic_user_header_default);
                }
            } else {
                mainActivity.meButton
                        .setImageResource(R.drawable.ic_user_header_default);
            }
        } else {
            mainActivity.meButton.setImageResource(R.drawable.ic_user_header_default);
        }
    }
}
