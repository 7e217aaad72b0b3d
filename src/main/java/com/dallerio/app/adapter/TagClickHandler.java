/*
 * Handles clicks for one TagViewHolder, on both the whole row and its six sub-tag views. It reads
 * the holder's current tag at click time, so after the holder is rebound the click reports the new
 * node. Clicks on a sub-tag view pass the parent node and the child's id to the adapter's
 * TagListener.
 */
package com.dallerio.app.adapter;

import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.model.TagNode;

/*package*/ class TagClickHandler implements View.OnClickListener {

	final TagViewHolder holder;
	final TagAdapter adapter;
	
	TagClickHandler(TagViewHolder holder, TagAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// A holder bound to null ignores every click.
		if(null == holder.tag) return;
		
		switch(v.getId()) {
		case R.id.item_tag:
			if(null != holder.adapter.listener) {
				holder.adapter.listener.onTagClick(holder.tag);
			}
			break;
			
		case R.id.item_subtag_name1:
		case R.id.item_subtag_name2:
		case R.id.item_subtag_name3:
		case R.id.item_subtag_name4:
		case R.id.item_subtag_name5:
		case R.id.item_subtag_name6:
			Object tag = v.getTag();
			// Slots with no child have a null tag after bind, so clicks on them do nothing.
			if(tag != null && tag instanceof TagNode) {
				TagNode subTag = (TagNode)tag;
				
				if(null != holder.adapter.listener) {
					holder.adapter.listener.onSubTagClick(holder.tag, subTag.getTagId());
				}
			}
			break;
		}
	}
}
