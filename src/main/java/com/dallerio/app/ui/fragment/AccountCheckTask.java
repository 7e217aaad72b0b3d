/*
 * Runs on the main thread after MineFragment.onResume posts it with a 500 ms delay. It refreshes
 * the fragment's header. If a user id is cached but no session object exists, it wipes the cached
 * account state and sends the user to the login screen.
 */
package com.dallerio.app.ui.fragment;

import android.content.Intent;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.ui.LoginActivity;

class AccountCheckTask implements Runnable {
    final MineFragment fragment;

    AccountCheckTask(MineFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        // refreshUserInfo touches the fragment's views, so the task quits if the fragment has lost
        // its activity or view during the delay.
        if (fragment.getActivity() == null || fragment.getView() == null) {

            return;
        }

        fragment.refreshUserInfo();

        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            // 有缓存的用户ID但没有用户信息时，清除账号缓存并重新登录
            if (GameBoxApplication.getUserSession() == null) {
                // All three caches are cleared before the tip is posted and login is started, so
                // the new screen sees a logged-out state.
                GameBoxApplication.clearCachedUserId();
                GameBoxApplication.clearUserSession();
                GameBoxApplication.clearAccountCache();
                GameBoxApplication.postIntMessage(R.string.tips_account_abnormal);

                Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                intent.putExtra("regioncode", fragment.regionCode);
                fragment.getActivity().startActivity(intent);
            }
        } else {
            if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            }
        }
    }
}
