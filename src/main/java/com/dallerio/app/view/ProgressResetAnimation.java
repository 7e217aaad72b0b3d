/*
 * Animation that drives the progress arrow's scale from startingScale down to 0.
 */
package com.dallerio.app.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressResetAnimation extends Animation {

	final SwipeRefreshLayout refreshLayout;
	
	
	ProgressResetAnimation(SwipeRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}
	// 将箭头缩放从起始值过渡到0
	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend: startingScale 0.8 at interpolatedTime 0.25 gives 0.8 - 0.8*0.25 = 0.6.
		float targetScale = (refreshLayout.startingScale + (0 - refreshLayout.startingScale) * interpolatedTime);
		refreshLayout.progress.setArrowScale(targetScale);
	}
}
