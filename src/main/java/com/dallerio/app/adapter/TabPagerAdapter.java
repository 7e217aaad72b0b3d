/*
 * Keeps a ViewPager of fragments and a RadioGroup of tab buttons in step: checking the i-th button
 * moves the pager to page i, and selecting a page checks the i-th button. Scroll events go to an
 * optional OnPageScrollListener, and tab changes go to an optional OnTabSelectedListener.
 */
package com.dallerio.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private List<Fragment> fragments;
    private RadioGroup radioGroup;
    private OnTabSelectedListener tabSelectedListener;
    private OnPageScrollListener pageScrollListener;
    private ViewPager viewPager;
    /**
     * Last page reported by onPageSelected.
     */
    private int currentPosition;

    /**
     * Wires both listeners and sets itself as the pager's adapter before syncing, so the page for
     * the initially checked button can be selected at once.
     */
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, ViewPager viewPager, RadioGroup radioGroup) {
        super(fm);
        this.fragments = fragments;
        this.radioGroup = radioGroup;
        this.viewPager = viewPager;
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(this);
        // Syncs the pager to the button that is already checked. If none is checked, the id is -1,
        // which matches no child that has an id.
        onCheckedChanged(radioGroup, this.radioGroup.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                // The child index is used as the page index, so buttons and fragments must be in
                // the same order.
                viewPager.setCurrentItem(i);
                if(this.tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(group, checkedId, i);
                }
            }
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        this.pageScrollListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(this.pageScrollListener != null) {
            pageScrollListener.onScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(this.pageScrollListener != null) {
            this.pageScrollListener.onScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if(pageScrollListener != null) {
            pageScrollListener.onPageSelected(position);
        }
        // The child at the page index must be a RadioButton. Checking a different button fires
        // onCheckedChanged, which sets the pager to the page it already shows and notifies the tab
        // listener.
        this.currentPosition = position;
        ((RadioButton)(radioGroup.getChildAt(position))).setChecked(true);
    }

}
