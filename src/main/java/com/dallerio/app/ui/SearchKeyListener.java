/*
 * Starts a search from the Enter key in the search field.
 */
package com.dallerio.app.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 按键监听
 *
 */
class  SearchKeyListener implements View.OnKeyListener {
	SearchActivity activity;
	SearchKeyListener(SearchActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-up event counts, so one press gives one search instead of two.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
			activity.doSearch();
		}
		// Returning false lets the field handle the key as usual.
		return false;
	}
}
