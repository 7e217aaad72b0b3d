/*
 * Pages the intro fragments straight from activity.fragments, so getItem and getCount always agree
 * with that list; a change to it needs notifyDataSetChanged to show.
 */
package com.dallerio.app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class IntroPagerAdapter extends FragmentPagerAdapter {
    final IntroductionActivity activity;

    public IntroPagerAdapter(IntroductionActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }
}
