/*
 * Animation listener that zeroes the refresh layout's currentScale at the end;
 * RefreshCompleteRunnable later copies that value into startingScale.
 */
package com.dallerio.app.view;

import android.view.animation.Animation;

class OffsetResetListener extends BaseAnimationListener {

	final SwipeRefreshLayout refreshLayout;
	OffsetResetListener(SwipeRefreshLayout refreshLayout) {
		super(refreshLayout);
		this.refreshLayout = refreshLayout;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		refreshLayout.currentScale = 0f;
	}
}
