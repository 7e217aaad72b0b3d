/*
 * Receives the close broadcast for a BaseFragmentActivity. It finishes the activity directly once
 * its state is saved and otherwise runs its normal back handling.
 */
package com.dallerio.app.ui.base;

import android.content.Context;

import com.dallerio.app.receiver.ActivityNavigator;

class BaseFragmentActivityBackHandler extends ActivityNavigator {
	final BaseFragmentActivity activity;
	
	BaseFragmentActivityBackHandler(BaseFragmentActivity activity,Context context) {
		super(context);
		this.activity = activity;
	}
	@Override
	public void onActionReceived() {
		if(activity.stateSaved) {
			activity.finish();
		}else {
			activity.onBackPressed();
		}
	}

}
