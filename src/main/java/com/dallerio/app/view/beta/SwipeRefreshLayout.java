/*
 * Extends the base pull layout so that a pull at the end of the list reaches a RefreshListener as
 * onLoadMore. Every other pull goes through the base class as before.
 */
package com.dallerio.app.view.beta;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the list screens: a pull at the end of the list is told to a
 * RefreshListener as load-more.
 */
public class SwipeRefreshLayout extends com.dallerio.app.view.SwipeRefreshLayout {

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void notifyRefresh(boolean fromEnd) {
		// Both tests must hold. A plain OnRefreshListener, or a pull at the top, falls to the base
		// handling unchanged.
		if (fromEnd && listener instanceof RefreshListener) {
			((RefreshListener) listener).onLoadMore();
		} else {
			super.notifyRefresh(fromEnd);
		}
	}
}
