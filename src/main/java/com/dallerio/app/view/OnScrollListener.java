/*
 * Callback carrying a StableScrollView's vertical scroll offset, in pixels.
 */
package com.dallerio.app.view;

/**
 * Told the vertical scroll position of a StableScrollView while it is touched and until the scroll
 * settles.
 */
public interface OnScrollListener {
	void onScrollChanged(int scrollY);
}
