/*
 * List adapter for transaction records. getView inflates a row once, stores a
 * TransactionItemHolder in the view tag and has it bind the Transaction at that position. That
 * Transaction is null only for an out-of-range position. The holder reads displayOptions from this
 * adapter to load icons.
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
import com.dallerio.app.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	
	private List<Transaction> items;
	DisplayImageOptions displayOptions = null;
	/**
	 * Taken from the first parent in getView and reused for every later inflation.
	 */
	private Context context;
	
	public TransactionAdapter(List<Transaction> items) {
		super();
		// A null list becomes an empty one, so getCount can call size directly.
		this.items = items == null ? new ArrayList<Transaction>(): items;;
		displayOptions = new Builder()
		.showImageOnLoading(R.drawable.bg_icon_on_loading)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	
	public Transaction getEntry(int position) {
		// Positions outside 0..count-1 yield null, which the holder ignores.
		if(position < 0 || position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionItemHolder holder = null;
		if(context == null) {
			context = parent.getContext();
		}
		if(convertView == null) {
			// Inflated against the parent but not attached; the list view adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_transaction, parent, false);
			holder = new TransactionItemHolder(TransactionAdapter.this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (TransactionItemHolder) convertView.getTag();
		}
		holder.bind(getEntry(position));
		return convertView;
	}
	
	
	
	
}
