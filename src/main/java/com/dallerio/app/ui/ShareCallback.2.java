package com.dallerio.app.ui;

import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareListener;

/**
 * 分享回调函数
 *
 */
class ShareCallback implements ShareListener {
	RechargeActivity activity;
	ShareCallback(RechargeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(ShareChannel channel) {
		activity.runOnUiThread(new ShareSuccessTask(this));
	}

	@Override
	public void onFailture(ShareChannel channel, final String message) {
		activity.runOnUiThread(new ShareFailureTask(this, message));
	}

	@Override
	public void onCancle(ShareChannel channel) {
		activity.runOnUiThread(new ShareCancelTask(this));
	}
}
