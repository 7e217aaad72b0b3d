/*
 * Animation listener that, when the animation ends, puts the refresh layout back at zero offset
 * with pendingMode DISABLED.
 */
package com.dallerio.app.view;

import android.view.animation.Animation;

class ModeResetListener extends BaseAnimationListener {

	final SwipeRefreshLayout refreshLayout;
	
	ModeResetListener(SwipeRefreshLayout refreshLayout) {
		super(refreshLayout);
		this.refreshLayout = refreshLayout;
	}
	// 动画完成后清零距离值
	@Override
	public void onAnimationEnd(Animation animation) {
		refreshLayout.currentTargetOffsetTop = 0;
		refreshLayout.pendingMode = RefreshMode.DISABLED;
	}
}
