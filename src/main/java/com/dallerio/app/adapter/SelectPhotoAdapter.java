/*
 * Grid adapter for photo selection that holds path entries and binds each cell through a
 * PhotoItemHolder kept in the view tag. Every cell is sized as a square computed from the grid
 * width. The first getView call measures the cells from the parent's width unless measureItemSize
 * was called earlier, and all cells share the resulting layout params. The display options read by
 * PhotoItemHolder cache in memory only.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import com.dallerio.app.R;
import com.dallerio.app.model.TextValue;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoAdapter extends BaseAdapter {
	
	private List<TextValue> items;
	DisplayImageOptions displayOptions;
	Context context;
	/**
	 * Number of grid columns; used both to count the gaps between columns and to divide the
	 * remaining width.
	 */
	private int columnCount = 3;
	private int itemWidth;
	
	private AbsListView.LayoutParams layoutParams;
	
	public SelectPhotoAdapter(List<TextValue> items) {
		super();
		this.items = items == null ? new ArrayList<TextValue>(): items;
		displayOptions = new Builder()
		.showImageOnLoading(R.color.select_photo_item_backround_color)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Cell width is the parent width minus the spacing between columns, divided by columnCount.
	 * For example, a 1080 px parent with 10 px spacing gives (1080 - 10*2) / 3 = 353 px, with
	 * integer division dropping the remainder.
	 */
	public void measureItemSize(Context context, int parentWidth) {
		int w  = parentWidth - (context.getResources().getDimensionPixelSize(R.dimen.select_photo_grid_horizontal_spacing) * (columnCount - 1));
		itemWidth = w / columnCount;
		// The same params object is shared by every cell, so each cell becomes itemWidth by
		// itemWidth.
		layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	
	public TextValue getEntry(int position) {
		if(position < 0 || position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemHolder holder = null;
		if(context == null) {
			context = parent.getContext();
		}
		// Measured once, from the parent's width at the first getView, and not redone if the grid
		// later changes width.
		if(layoutParams == null) {
			measureItemSize(context, parent.getWidth());
		}
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// The inflated item is attached into a fresh LinearLayout and given the shared square
			// params. The wrapper is what the grid receives and what carries the holder tag.
			convertView = new LinearLayout(context);
			View v = inflater.inflate(R.layout.grid_item_select_photo, (ViewGroup)convertView, true);
			v.setLayoutParams(layoutParams);
			holder = new PhotoItemHolder(SelectPhotoAdapter.this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (PhotoItemHolder) convertView.getTag();
		}
		holder.bind(getEntry(position));
		return convertView;
	}
	
	
	
	
}
