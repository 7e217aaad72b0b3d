/*
 * Arms listener notification on the refresh layout, then animates its content back to the start
 * offset, the current top offset plus the top padding, with toStartListener.
 */
package com.dallerio.app.view;

class RefreshStartRunnable implements Runnable {

	final SwipeRefreshLayout refreshLayout;
	RefreshStartRunnable(SwipeRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}
	
	@Override
	public void run() {
		refreshLayout.notifyListener = true;	
		refreshLayout.animateOffsetToStartPosition(refreshLayout.currentTargetOffsetTop + refreshLayout.getPaddingTop(),
				refreshLayout.toStartListener);
	}
}
