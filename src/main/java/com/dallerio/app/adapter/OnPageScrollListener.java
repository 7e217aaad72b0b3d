/*
 * Page scroll callbacks that TabPagerAdapter forwards from its ViewPager to one registered
 * listener.
 */
package com.dallerio.app.adapter;

public interface OnPageScrollListener {

    public void onScrollStateChanged(int state);

    public void onScrolled(int position, float positionOffset, int positionOffsetPixels);
    
    public void onPageSelected(int currentPosition);
}
