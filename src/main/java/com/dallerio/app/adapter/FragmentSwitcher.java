/*
 * Switches between a fixed list of fragments in one container as the buttons of a RadioGroup are
 * checked, with the i-th child button mapping to the i-th fragment. Only the first fragment is
 * added up front; the others are added on their first selection and are hidden and shown after
 * that. currentIndex tracks the visible fragment and sets the slide direction when animation is
 * on.
 */
package com.dallerio.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioGroup;

import com.dallerio.app.R;

import java.util.List;

public class FragmentSwitcher implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> fragments;
    private FragmentActivity activity;
    private int containerId;
    private RadioGroup radioGroup;
    /**
     * Index of the visible fragment; it starts at 0, matching the fragment the constructor adds.
     */
    private int currentIndex;
    private boolean animated = false;
    private OnTabCheckedListener tabCheckedListener;

    public FragmentSwitcher(FragmentActivity activity, List<Fragment> fragments, int containerId,
            RadioGroup radioGroup, boolean animated) {
        this.fragments = fragments;
        this.radioGroup = radioGroup;
        this.activity = activity;
        this.containerId = containerId;
        this.animated = animated;
        // 添加第一个Fragment到FragmentManager中
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Assumes a non-empty list; only fragment 0 is added now, and currentIndex's default of 0
        // refers to it.
        transaction.add(containerId, fragments.get(0));
        transaction.commitAllowingStateLoss();
        
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The child index is used as the fragment index, so the group must not have more children
        // than the list has fragments.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                Fragment fragment = fragments.get(i);
                Log.i("APP", "i ==" + i);
                // Built before showPage changes currentIndex, so the animation compares the new
                // index with the old one.
                FragmentTransaction transaction = createTransaction(i, animated);
                // The lifecycle callbacks are called directly: the outgoing fragment gets onPause,
                // and an already-added target gets onResume, because hiding and showing alone
                // trigger neither.
                getCurrentFragment().onPause();
                if(fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    // A fragment seen for the first time is added in this transaction instead of
                    // being resumed.
                    transaction.add(containerId, fragment);
                }
                showPage(i);
                // Committed after showPage's own transactions. Allowing state loss avoids an
                // exception when the activity has already saved its state.
                transaction.commitAllowingStateLoss();
                
                if(tabCheckedListener != null) {
                    tabCheckedListener.onTabChecked(group, checkedId, i);
                }
            }
        }
    }
    
    /** 
     * 切换页卡,并显示对应的TAB内容
     */
    private void showPage(int index) {
        // Uses one transaction per fragment, each committed on its own, to show the fragment at
        // index and hide the rest. For example, index 2 of three shows fragment 2 and hides 0 and
        // 1.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction transaction = createTransaction(index, animated);
            if (index == i) {// 根据位置index,显示对应的TAB内容
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        currentIndex = index;
    }
 
    /**
     * 创建Fragment切换事务
     */
    private FragmentTransaction createTransaction(int index, boolean animated) {
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        if (animated) {
            // 设置TAB动画
            if(index > currentIndex) {
                // Moving to a higher index slides the new page in from the right, and a lower or
                // equal index slides it in from the left. For example, going from 1 to 3 uses
                // push_right_in and push_left_out.
                transaction.setCustomAnimations(R.anim.push_right_in,R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_left_in,R.anim.push_right_out);
            }
        }
        return transaction;
    }
    
    /**
     * Reads currentIndex, so before any tab change it returns fragment 0.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }
    
    public void setOnTabCheckedListener(OnTabCheckedListener listener) {
        this.tabCheckedListener = listener;
    }
}
