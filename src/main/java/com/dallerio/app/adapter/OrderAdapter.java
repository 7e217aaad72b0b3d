/*
 * Shows Order rows with the name, time, package text and a payment status. getView reuses a
 * passed-in view when there is one, but it finds the four text views again on every call. It then
 * fills them from the order at the position, and the status text depends only on whether the
 * order's status equals 2.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.model.entity.Order;

import java.util.ArrayList;

/**
 * 订单Adapter
 *
 */
public class OrderAdapter extends BaseAdapter {

	private ArrayList<Order> orders;
	private Context context;

	public OrderAdapter(Context context, ArrayList<Order> orders) {
		this.orders = orders;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null order list counts as empty.
		if (orders != null) {
			return orders.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list returns null, but a non-null list with a bad position throws.
		if (orders != null) {
			return orders.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_order, viewGroup, false);
		}

		TextView gameNameView = (TextView)view.findViewById(R.id.game_name);
		TextView packageView = (TextView)view.findViewById(R.id.recharge_item);
		TextView statusView = (TextView)view.findViewById(R.id.item_status);
		TextView timeView = (TextView)view.findViewById(R.id.item_time);

		gameNameView.setText(orders.get(position).name);
		timeView.setText(orders.get(position).addtime);
		// The order_packages string is joined directly to cbill with no separator added.
		packageView.setText(context.getString(R.string.order_packages) + orders.get(position).cbill);
		// A status of 2 (recharged) is shown as paid, and any other as waiting.
		if (orders.get(position).status == 2) {
			statusView.setText(context.getResources().getString(R.string.order_pay_status_success));
		}else {
			statusView.setText(context.getResources().getString(R.string.order_pay_status_waiting));
		}
		return view;
	}

}
