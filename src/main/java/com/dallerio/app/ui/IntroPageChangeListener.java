/*
 * Broadcasts once the user reaches the last intro page, using the activity class name plus its
 * creation time as the action.
 */
package com.dallerio.app.ui;

import android.support.v4.view.ViewPager;

import com.dallerio.app.receiver.ActivityNavigator;

class IntroPageChangeListener implements
        ViewPager.OnPageChangeListener {
    final IntroductionActivity activity;

    IntroPageChangeListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // E.g. with 3 fragments only position 2 sends it, and selecting it again sends again.
        if (position == activity.fragments.size() - 1) {
            ActivityNavigator.sendBroadcast(activity,
                    activity.getClass().getName() + activity.getCreatedTime());
        }

    }
}
