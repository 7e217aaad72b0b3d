package com.dallerio.app.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.adapter.OnTabCheckedListener;
import com.dallerio.app.api.PacketConfig;

/**
 * 主导航栏选择事件监听器
 */
class TabCheckListener implements OnTabCheckedListener {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建主导航栏-选择事件监听器
     *
     * @param activity 主页面实例
     */
    TabCheckListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * 主页面-主导航栏选择事件处理器
     *
     * @param tabView  当前选中的按钮控件
     * @param tabId    当前选中的按钮的资源id
     * @param position 当前选中的按钮的位置
     */
    @Override
    public void onTabChecked(RadioGroup tabView, int tabId, int position) {
        // Only the first tab shows the top bar with the search box; the others hide it with GONE
        // so it takes no space.
        if (position == 0) {
            // Each of tabs 0 to 3 sets its own page code and current tab type; the game tabs and
            // my games (4 and 5) keep the last ones.
            mainActivity.setPageTag("2");
            mainActivity.topbarLayout.setVisibility(View.VISIBLE);
            GameBoxApplication.getInstance().requestStatistics(PacketConfig.typeOne);
        } else if (position == 1) {
            mainActivity.setPageTag("4");
            mainActivity.topbarLayout.setVisibility(View.GONE);
            GameBoxApplication.getInstance().requestStatistics(PacketConfig.typeTwo);
        } else if (position == 2) {
            mainActivity.setPageTag("3");
            mainActivity.topbarLayout.setVisibility(View.GONE);
            GameBoxApplication.getInstance().requestStatistics(PacketConfig.typeThree);
        } else if (position == 3) {
            mainActivity.setPageTag("5");
            mainActivity.topbarLayout.setVisibility(View.GONE);
            GameBoxApplication.getInstance().requestStatistics(PacketConfig.typeFour);
        } else {
            mainActivity.topbarLayout.setVisibility(View.GONE);
        }
    }
}
