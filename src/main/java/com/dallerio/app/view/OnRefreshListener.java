package com.dallerio.app.view;

/**
 * Single-method callback, with no arguments, for refresh events.
 */
public interface OnRefreshListener {
	void onRefresh();
}
