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
	public void onTextChanged(final CharSequence s, int arg1, int arg2, final int arg3) {
		if (activity.searchInput.getText() != null && !StringUtils.isEmpty(activity.searchInput.getText()
				.toString())) {
			activity.emptyState = false;
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
			activity.tipsView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			activity.historyList.setVisibility(View.VISIBLE);
			activity.loadHistory();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
	}
	@Override
	public void afterTextChanged(Editable arg0) {
	}
}
