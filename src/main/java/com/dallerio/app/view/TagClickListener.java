/*
 * Click handler bound to one tag position at construction; each click passes that position to the
 * tag cloud's selection listener when one is set.
 */
package com.dallerio.app.view;

import android.view.View;

/**
 * 标签点击回调
 */
class TagClickListener implements View.OnClickListener {

	final TagCloudView tagCloudView;
	final int position;
	
	TagClickListener(TagCloudView tagCloudView, int position) {
		this.tagCloudView = tagCloudView;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if(tagCloudView.tagSelectedListener != null) {
			tagCloudView.tagSelectedListener.onTagSelected(position);
		}
	}
}
