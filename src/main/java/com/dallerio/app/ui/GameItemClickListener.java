/*
 * Routes a click on a game view by its tag, always passing the activity's defaultRegionCode as the
 * region code. A GameInfo tag opens GameInfoActivity when MainActivity is active, or
 * SplashActivity with the game as a shortcut when it is not. A null tag returns to MainActivity or
 * SplashActivity. Each route except opening the detail page finishes this activity.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.view.View;

import com.dallerio.app.model.GameInfo;

/**
 * 游戏点击事件：tag为游戏时打开游戏详情，tag为空时回到主页或启动页，使用默认区服代码
 */
class GameItemClickListener implements View.OnClickListener {
    final GameBoxActivity activity;

    GameItemClickListener(GameBoxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // A tag that is not a GameInfo leaves the click without effect.
            if (tag instanceof GameInfo) {
                GameInfo item = (GameInfo) tag;

                // MainActivity.isActive is a static flag read at click time, so the route follows
                // MainActivity's current state.
                if (MainActivity.isActive) {
                    Intent intent = new Intent(activity,
                        GameInfoActivity.class);
                    intent.putExtra("gameinfokey", item);
                    intent.putExtra("regioncode",
                        activity.defaultRegionCode);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra("shortcutkey", true);
                    intent.putExtra(
                        "shortcutgamekey", item);
                    intent.putExtra("regioncode",
                        activity.defaultRegionCode);
                    activity.startActivity(intent);

                    activity.finish();
                }
            }
        } else {
            if (MainActivity.isActive) {
                // My games (tab 5) is queued before CLEAR_TOP brings the existing MainActivity to the front.
                MainActivity.setPendingTab(5);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Without a tag, only shortcutkey and the region code are passed to
                // SplashActivity.
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("shortcutkey", true);
                intent.putExtra("regioncode",
                    activity.defaultRegionCode);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
