package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.mibetia.c.b.d_2;
import cn.mibetia.c.b.f_2;

import com.dallerio.app.R;
import com.dallerio.app.model.Order2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for transaction rows; the context comes from the parent in the first getView call.
 */
public class TransactionAdapter extends BaseAdapter {
	
	private List<Order2> items;
	d_2 displayOptions = null;
	private Context context;
	
	public TransactionAdapter(List<Order2> items) {
		super();
		// A null list becomes an empty list, so getCount can call size directly.
		this.items = items == null ? new ArrayList<Order2>(): items;;
		displayOptions = new f_2()
		.a(R.drawable.bg_icon_on_loading)
		.a(true)
		.b(true)
		.a(cn.mibetia.c.b.a.e.IN_SAMPLE_INT)
		.a(Bitmap.Config.RGB_565)
		.a();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	
	/**
	 * Returns null for any position outside 0..getCount()-1.
	 */
	public Order2 getEntry(int position) {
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
