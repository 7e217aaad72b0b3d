/*
 * Callback with one method for a refresh action and one for a share action.
 */
package com.dallerio.app.adapter;

public interface MenuListener {

	void onRefresh();

	void onShare();
}
