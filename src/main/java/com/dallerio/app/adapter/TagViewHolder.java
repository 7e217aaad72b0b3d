/*
 * Holds one tag row's views: an icon, a coloured name, a rounded arrow and six sub-tag slots. The
 * constructor attaches a single TagClickHandler to the row and to every slot. bind stores the
 * current node for that handler and fills the views from the node and its first six children.
 */
package com.dallerio.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.TagNode;
import com.dallerio.app.view.beta.RoundedDrawable;

import java.util.List;

/**
 * 游戏分类
 *
 */

/*package*/ class TagViewHolder {

	final TagAdapter adapter;
	/**
	 * The node currently shown; TagClickHandler reads it at click time.
	 */
	TagNode tag;

	private LinearLayout tagLayout;
	private ImageView iconView;
	private TextView nameView;
	private ImageView arrowView;
	private TextView[] subTagViews;
	
	private View.OnClickListener clickListener;

	public TagViewHolder(TagAdapter adapter, View view) {
		this.adapter = adapter;

		tagLayout = (LinearLayout)view.findViewById(R.id.item_tag);
		iconView = (ImageView)view.findViewById(R.id.item_icon);
		nameView = (TextView)view.findViewById(R.id.item_name);
		arrowView = (ImageView)view.findViewById(R.id.item_arrow);
		subTagViews = new TextView[]{
				(TextView)view.findViewById(R.id.item_subtag_name1),
				(TextView)view.findViewById(R.id.item_subtag_name2),
				(TextView)view.findViewById(R.id.item_subtag_name3),
				(TextView)view.findViewById(R.id.item_subtag_name4),
				(TextView)view.findViewById(R.id.item_subtag_name5),
				(TextView)view.findViewById(R.id.item_subtag_name6)
		};

		// One handler is shared by the row and all six slots, and it tells them apart by view id.
		clickListener = new TagClickHandler(this, adapter);
		tagLayout.setOnClickListener(clickListener);
		for(TextView subTagView : subTagViews) {
			subTagView.setOnClickListener(clickListener);
		}
	}

	public void bind(TagNode tag) {
		// Assigned before the null check so that binding null also clears the node that clicks
		// would report.
		this.tag = tag;
		if(null == tag) return;

		if (!StringUtils.isEmpty(tag.getTagImg())) {
			iconView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(tag.getTagImg(), iconView, adapter.options);
		} else {
			iconView.setVisibility(View.GONE);
		}
		nameView.setText(tag.getTagName());
		// A missing colour is written back into the node as #dddddd, so later binds of the same
		// node use that value.
		if(StringUtils.isEmpty(tag.getTagColor())) {
			tag.setTagColor("#dddddd");
		}
		// Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
		// parsed.
		nameView.setTextColor(Color.parseColor(tag.getTagColor()));
		arrowView.setBackgroundDrawable(new RoundedDrawable(
				Color.parseColor(tag.getTagColor()), adapter.arrowRadius));

		List<TagNode> children = tag.getChildren();
		// Only the first six children are shown; unused slots get empty text and a null tag so
		// clicks on them are ignored.
		for(int i = 0; i < subTagViews.length; i++) {
			if(children != null && i < children.size()) {
				TagNode subTag = children.get(i);

				subTagViews[i].setText(subTag.getTagName());
				subTagViews[i].setTag(subTag);
			} else {
				subTagViews[i].setText("");
				subTagViews[i].setTag(null);
			}
		}
	}
}
