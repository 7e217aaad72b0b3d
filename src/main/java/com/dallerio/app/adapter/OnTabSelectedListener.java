/*
 * Notified by TabPagerAdapter when a tab button is checked, with that button's child index.
 */
package com.dallerio.app.adapter;

import android.widget.RadioGroup;

public interface OnTabSelectedListener {
    
    public void onTabSelected(RadioGroup group, int checkedId, int currentPosition);

}
