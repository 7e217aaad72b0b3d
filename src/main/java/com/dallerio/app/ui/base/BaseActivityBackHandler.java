/*
 * Receives the close broadcast for one BaseActivity and either finishes it or runs its normal back
 * handling, depending on whether its state has been saved.
 */
package com.dallerio.app.ui.base;

import android.content.Context;

import com.dallerio.app.receiver.ActivityNavigator;

class BaseActivityBackHandler extends ActivityNavigator {
	final BaseActivity activity;
	
	BaseActivityBackHandler(BaseActivity activity,Context context) {
		super(context);
		this.activity = activity;
		
	}
	@Override
	public void onActionReceived() {			
		// 状态已保存后不再走 onBackPressed，直接结束
		if(activity.stateSaved) {
			activity.finish();
		}else {
			activity.onBackPressed();
		}
		
	}

}
