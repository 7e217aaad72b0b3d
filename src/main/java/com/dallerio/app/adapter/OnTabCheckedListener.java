/*
 * Notified by FragmentSwitcher after a tab is checked, with the checked child's index.
 */
package com.dallerio.app.adapter;

import android.widget.RadioGroup;

public interface OnTabCheckedListener {
    
    public void onTabChecked(RadioGroup group, int checkedId, int currentPosition);

}
