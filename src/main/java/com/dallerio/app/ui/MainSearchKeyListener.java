/*
 * Key listener for the main page's top-bar search box. When Enter is released it opens
 * SearchActivity with the typed text as extras; other keys and the key-down of Enter are not
 * consumed.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

/**
 * 主页面-搜索键事件监听器
 */
class MainSearchKeyListener implements View.OnKeyListener {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建进入搜索页-回车键监听器
     *
     * @param activity 主页面实例
     */
    MainSearchKeyListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * 搜索输入框-回车键事件
     *
     * @return true-已消费该事件 false-未消费该事件
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so one press of Enter opens one search page instead of
        // reacting to both down and up.
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            String text = ((TextView) mainActivity
                    .findViewById(R.id.public_topbar_search_textview))
                    .getText().toString();
            // Empty input shows a prompt and returns false, leaving the key to default handling,
            // so no search page opens.
            if (StringUtils.isEmpty(text)) {
                GameBoxApplication.postStringMessage("请输入搜索词~~");

                return false;
            }

            Intent intent = new Intent(mainActivity, SearchActivity.class);
            intent.putExtra("dosearch", true);
            intent.putExtra("searchwords", text);
            mainActivity.startActivity(intent);

            // True marks the event consumed once the search page has been started.
            return true;
        }

        return false;
    }
}
