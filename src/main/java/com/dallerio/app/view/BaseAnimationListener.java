/*
 * Shared base for the refresh layout's animation listeners; it keeps the layout they act on, and a
 * subclass only has to supply onAnimationEnd.
 */
package com.dallerio.app.view;

import android.view.animation.Animation;

/**
 * Animation listener of a SwipeRefreshLayout: each start redraws the layout, so its spinner follows
 * the state the animation changes; subclasses act when the animation ends.
 */
abstract class BaseAnimationListener implements Animation.AnimationListener {

	final SwipeRefreshLayout refreshLayout;

	BaseAnimationListener(SwipeRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		refreshLayout.invalidate();
	}

	/**
	 * A repeat needs no redraw here.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
