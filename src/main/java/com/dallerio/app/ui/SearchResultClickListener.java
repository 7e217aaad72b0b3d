/*
 * Starts a search with the app's name when an AppInfo row in the results list is tapped, hiding
 * the keyboard first.
 */
package com.dallerio.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.model.AppInfo;

class SearchResultClickListener implements AdapterView.OnItemClickListener{
	SearchActivity activity;
	SearchResultClickListener(SearchActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyboardUtil.hideSoftInput(activity);
		Object obj = parent.getAdapter().getItem(position);
		// Rows holding anything other than an AppInfo are ignored.
		if(obj instanceof AppInfo){
			AppInfo appInfo = (AppInfo) obj;
			activity.startSearch(appInfo.getAppName(), activity.lastRegionCode);
		}
	}
}
