/*
 * Shows TagNode rows, each from list_item_game_tag with a TagViewHolder stored in the view's tag.
 * On the first getView, the adapter captures the Context and reads the arrow corner radius in
 * pixels. Holders read that radius, the image options and the TagListener straight from the
 * adapter while binding rows and handling clicks.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.model.TagNode;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
	DisplayImageOptions options = new Builder()
						.showImageOnLoading(R.drawable.bg_icon_on_loading)
						.cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Stays 0 until the first getView, which sets it before any holder binds, so every arrow gets
	 * the real radius.
	 */
	int arrowRadius = 0;

	private List<TagNode> tags;
	private Context context;
	TagListener listener;

	public TagAdapter(List<TagNode> tags, TagListener listener) {
		// A null list is replaced by an empty one, so getCount returns 0.
		this.tags = tags == null ? new ArrayList<TagNode>() : tags;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return getTagAt(position);
	}

	public TagNode getTagAt(int position) {
		if(position < 0 || position >= getCount()) {
			return null;
		}

		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		TagViewHolder holder;
		if (context == null) {
			context = viewGroup.getContext();
			arrowRadius = context.getResources().getDimensionPixelSize(R.dimen.tag_list_item_arrow_shape_radius);
		}
		if (view == null) {
			// Inflated with no parent, so the layout's root layout parameters are not applied from
			// a parent.
			view = LayoutInflater.from(context).inflate(R.layout.list_item_game_tag,
					null);
			holder = new TagViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (TagViewHolder)view.getTag();
		}
		// A position outside the list binds null, which clears the holder's current tag.
		holder.bind(getTagAt(position));

		return view;
	}
}
