/*
 * List adapter for album rows that keeps the album list and one set of display options. getView
 * inflates a row once, attaches an AlbumItemHolder through the view tag and lets the holder bind
 * the AlbumItem at that position. The holder reads displayOptions directly, so the options must
 * exist before any row is bound, which the constructor ensures.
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

import com.dallerio.app.R;
import com.dallerio.app.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumAdapter extends BaseAdapter {
	
	private List<AlbumItem> items;
	/**
	 * Package-visible so AlbumItemHolder can hand it to ImageLoader. It shows a loading drawable,
	 * caches in memory and on disk, and decodes subsampled RGB_565 bitmaps at two bytes per pixel.
	 */
	DisplayImageOptions displayOptions = null;
	Context context;
	
	public SelectAlbumAdapter(List<AlbumItem> items) {
		super();
		// A null list is replaced by an empty one, so a missing list yields zero rows rather than
		// a failure.
		this.items = items == null ? new ArrayList<AlbumItem>(): items;
		displayOptions = new Builder()
		.showImageOnLoading(R.drawable.bg_image_on_loading)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	
	public AlbumItem getEntry(int position) {
		// Out-of-range positions return null, which AlbumItemHolder.bind treats as nothing to
		// show.
		if(position < 0 || position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell albums apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItemHolder holder = null;
		// The context comes from the first parent seen and is kept for later inflations.
		if(context == null) {
			context = parent.getContext();
		}
		if(convertView == null) {
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without adding the row to it; the list adds the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_album, parent, false);
			holder = new AlbumItemHolder(SelectAlbumAdapter.this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (AlbumItemHolder) convertView.getTag();
		}
		holder.bind(getEntry(position));
		return convertView;
	}
	
	
}
