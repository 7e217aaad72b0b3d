/*
 * Fills one transaction row from a Transaction: the icon, title, signed amount, status text and
 * formatted time. The flag picks the sign and decides whether the status line shows. A missing
 * icon, title or time falls back to a placeholder image or empty text, so those fields keep
 * nothing from a recycled row's previous item.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.common.DateUtils;
import com.dallerio.app.model.Transaction;

class TransactionItemHolder {
	final TransactionAdapter adapter;
	private ImageView icon;
	private TextView bill;
	private TextView title;
	private TextView time;
	private TextView status;
	
	public TransactionItemHolder(TransactionAdapter adapter, View convertView) {
		this.adapter = adapter;
		icon = (ImageView) convertView.findViewById(R.id.item_icon);
		bill = (TextView) convertView.findViewById(R.id.item_bill);
		title = (TextView) convertView.findViewById(R.id.item_title);
		time = (TextView) convertView.findViewById(R.id.item_time);
		status = (TextView) convertView.findViewById(R.id.item_status);
	}
	
	public void bind(Transaction item) {
		if(item == null) return;
		// An empty icon URI shows the loading placeholder directly instead of asking the loader.
		if(!cn.mibetia.util.StringUtils.isEmpty(item.getIcon())) {
			ImageLoader.getInstance().displayImage(item.getIcon(), icon, adapter.displayOptions);
		} else {
			icon.setImageResource(R.drawable.bg_icon_on_loading);
		}
		title.setText(item.getTitle() == null ? "" : item.getTitle());
		String sign = "";
		// Flag 1 gets a '+' sign and a visible status picked from the status code, and flag 2 gets
		// '-' with the status hidden. Any other flag leaves the sign empty and the status
		// visibility as the recycled row had it.
		if(item.getFlag() == 1) {
			sign = "+";
			status.setVisibility(View.VISIBLE);
			// Status -1 and 0 have their own texts; 1 and any other code clear the text.
			switch (item.getStatus()) {
				case 1:
					status.setText("");
					break;
				case -1:
					status.setText("支付失败");
					break;
				case 0:
					status.setText("等待支付");
					break;
				default:
					status.setText("");
					break;
			}			
		} else if(item.getFlag() == 2) {
			sign = "-";
			status.setVisibility(View.GONE);
		}
		// For example, flag 2 with an amount text of 12.50 shows -12.50, and an unknown flag shows
		// 12.50 with no sign.
		bill.setText(sign + item.getEBill());
		// The time is formatted with the pattern yyyy-MM-dd HH:mm; a null time clears the text so
		// a reused row shows no stale value.
		if(item.getAddTime() != null) {
			time.setText(DateUtils.format(item.getAddTime(), "yyyy-MM-dd HH:mm"));
		} else {
			time.setText("");
		}

	}

}
