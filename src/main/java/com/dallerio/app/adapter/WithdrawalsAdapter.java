/*
 * List adapter for withdrawal records. It inflates a row only when none is recycled and looks up
 * the three text views on every call, keeping no holder in the tag. Each row shows the points with
 * a resource suffix, the record's add-time text and a status label picked from its status code.
 * The list and context are kept as passed in.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.model.entity.PresentRecordBean;

import java.util.ArrayList;

public class WithdrawalsAdapter extends BaseAdapter {
	private ArrayList<PresentRecordBean> items;
	private Context context;
	
	public WithdrawalsAdapter(Context context,ArrayList<PresentRecordBean> items) {
		// Stored as given; a null list gives zero rows through getCount.
		this.items = items;
		this.context = context;
	}
	

	@Override
	public int getCount() {
		if(items != null)
		return items.size();
		else return 0;
	}

	@Override
	public Object getItem(int i) {
		// With a null list this returns null; otherwise an out-of-range index throws from get.
		if(items != null)
		return items.get(i);
		else return null;
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if(view == null){
			view = LayoutInflater.from(this.context).inflate(R.layout.list_item_withdrawals, viewGroup, false);
			
		}
		// These lookups run on each call because no holder is cached in the tag.
		TextView pointName = (TextView)view.findViewById(R.id.point_name);
		TextView statusView = (TextView)view.findViewById(R.id.item_status);
		TextView timeView = (TextView)view.findViewById(R.id.item_time);
		// The points are turned into text with the resource suffix appended, so 500 points show as
		// 500 followed by that suffix string.
		pointName.setText(String.valueOf(items.get(i).points)+context.getResources().getString(R.string.profit_withdraws_points));
		timeView.setText(items.get(i).addtime);
		// Status 1 is in progress and 2 is success; any other value shows the failed text.
		if(items.get(i).status == 1){
			statusView.setText(context.getResources().getString(R.string.profit_withdraws_status_waiting));
		}else if(items.get(i).status == 2){
			statusView.setText(context.getResources().getString(R.string.profit_withdraws_status_success));
		}else{
			statusView.setText("提现失败");
		}
		return view;
	}
}
