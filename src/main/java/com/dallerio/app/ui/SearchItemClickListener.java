/*
 * Starts a search when an autocomplete item is tapped, using the item's text and the last region
 * code.
 */
package com.dallerio.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dallerio.app.adapter.CompletionItem;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.StartGuard;

/**
 * 搜索结果列表项的点击事件监听器
 */
class  SearchItemClickListener implements AdapterView.OnItemClickListener {
	SearchActivity activity;
	SearchItemClickListener(SearchActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
		// Ignores the tap whenever StartGuard.startOnce() returns false.
		if(!StartGuard.startOnce()) return;
		KeyboardUtil.hideSoftInput(activity);
		Object clickItem = adapter.getAdapter().getItem(position);
		// instanceof is false for null, so only CompletionItem rows start a search.
		if (clickItem != null && clickItem instanceof CompletionItem) {
			CompletionItem itemObj = (CompletionItem) clickItem;
			if (itemObj != null) {
				activity.startSearch(itemObj.getText(), activity.lastRegionCode);
			}
		}
	}
}
