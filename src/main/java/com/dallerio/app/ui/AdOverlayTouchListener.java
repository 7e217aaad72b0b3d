package com.dallerio.app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 广告图层-触摸事件监听器
 */
class AdOverlayTouchListener implements View.OnTouchListener {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建广告图层-触屏事件监听器
     *
     * @param activity 主页面实例
     */
    AdOverlayTouchListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * 处理触摸事件
     *
     * @param event 触屏事件
     * @return 广告图层显示时返回true，否则返回false
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the ad layer is visible every touch is consumed, so views under it get no touches
        // until it is hidden.
        return mainActivity.adLayout.getVisibility() == View.VISIBLE;
    }
}
