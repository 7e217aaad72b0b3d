/*
 * Reads the clicked view's tag to pick a destination, and passes the activity's regionCode rather
 * than defaultRegionCode. Whether MainActivity is active decides the route. If it is, the listener
 * opens GameInfoActivity or returns to MainActivity. If not, it goes through SplashActivity with
 * shortcutkey set, and this activity finishes.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.view.View;

import com.dallerio.app.model.GameInfo;

/**
 * 游戏列表点击事件：tag为游戏时打开游戏详情，tag为空时回到主页或启动页，使用列表返回的区服代码
 */
class GameItemAltClickListener implements View.OnClickListener {

    final GameBoxActivity activity;

    GameItemAltClickListener(GameBoxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // A tag of any other type is ignored, and nothing happens.
            if (tag instanceof GameInfo) {
                GameInfo item = (GameInfo) tag;

                if (MainActivity.isActive) {
                    Intent intent = new Intent(activity,
                        GameInfoActivity.class);
                    intent.putExtra("gameinfokey", item);
                    // regionCode stays "0" until GameListCallback has succeeded.
                    intent.putExtra("regioncode",
                        activity.regionCode);
                    activity.startActivity(intent);
                } else {
                    // With no active MainActivity, the game goes to SplashActivity under
                    // shortcutgamekey with shortcutkey true, and this activity then finishes.
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra("shortcutkey", true);
                    intent.putExtra(
                        "shortcutgamekey", item);
                    intent.putExtra("regioncode",
                            activity.regionCode);
                    activity.startActivity(intent);

                    activity.finish();
                }
            }
        } else {
            if (MainActivity.isActive) {
                // Queues my games (tab 5), then brings MainActivity back to the front with CLEAR_TOP.
                MainActivity.setPendingTab(5);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // The untagged case passes no game, only shortcutkey and the region code.
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("shortcutkey", true);
                intent.putExtra("regioncode",
                    activity.regionCode);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
