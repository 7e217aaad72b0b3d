/*
 * On click, tells the owning tag cloud's selection listener, if one is set, that no real tag
 * position was chosen.
 */
package com.dallerio.app.view;

import android.view.View;

/**
 * 以位置-1回调标签选择
 */
class ClearTagClickListener implements View.OnClickListener {

	final TagCloudView tagCloudView;
	
	ClearTagClickListener(TagCloudView tagCloudView) {
		this.tagCloudView = tagCloudView;
	}
	
	@Override
	public void onClick(View v) {
		if(tagCloudView.tagSelectedListener != null) {
			tagCloudView.tagSelectedListener.onTagSelected(-1);
		}
	}
}
