/*
 * Registered by SearchResultGameView, it refreshes the result adapter each time onReceiveAction
 * fires.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;

import com.dallerio.app.receiver.BaseActionReceiver;

class SearchActionReceiver extends BaseActionReceiver {
	final SearchResultGameView searchView;
	
	SearchActionReceiver(SearchResultGameView searchView, Activity activity) {
		super(activity);
		this.searchView = searchView;
	}

	@Override
	public void onReceiveAction() {
		searchView.adapter.refresh();
	}
}
