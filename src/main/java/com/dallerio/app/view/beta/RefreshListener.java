/*
 * A listener for the pull-to-refresh layout. A pull at the end of the list goes to onLoadMore.
 * Unless a screen overrides it, that call falls back to onRefresh.
 */
package com.dallerio.app.view.beta;

import com.dallerio.app.view.OnRefreshListener;

/**
 * Listener of a SwipeRefreshLayout: onRefresh when the list is pulled down at its top, onLoadMore
 * when it is pulled up at its end.
 */
public interface RefreshListener extends OnRefreshListener {

	/**
	 * Screens that page their list load the next page here; for the others a pull at the end
	 * refreshes, as a pull at the top does.
	 */
	default void onLoadMore() {
		// Delegating keeps screens that never override this method working: a pull at either edge
		// reloads the list.
		onRefresh();
	}
}
