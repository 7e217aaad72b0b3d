/*
 * Switches the search page's layout as the main field changes: text shows the clear button, and an
 * empty field returns to the pre-search view with the history reloaded.
 */
package com.dallerio.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.mibetia.util.StringUtils;

/**
 * 搜索页面主输入框TextWatcher
 */
class  SearchTextWatcher implements TextWatcher{
	SearchActivity activity;
	SearchTextWatcher(SearchActivity activity){
		this.activity=activity;
	}
	@Override
	public void onTextChanged(final CharSequence s, int start, int before, final int count) {
		// Checks the field's current text rather than the s argument; a non-empty field marks the
		// last search as not done.
		if (activity.searchEdit.getText() != null && !StringUtils.isEmpty(activity.searchEdit.getText()
				.toString())) {
			activity.searchDone = false;
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			// Hides the suggestion and result layouts and shows the history layout again.
			activity.clearButton.setVisibility(View.GONE);
			activity.searchInputLayout.setVisibility(View.GONE);
			activity.afterSearchLayout.setVisibility(View.GONE);
			activity.beforeSearchLayout.setVisibility(View.VISIBLE);
			activity.loadSearchHistory();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
}
