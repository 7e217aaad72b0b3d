/*
 * Fills one voucher row from a Voucher: the icon, title, deadline, balance, and the original
 * amount with a currency prefix. A status label follows, whose text and color depend on whether
 * the voucher is usable and on its status code. Usable vouchers hide the dimming cover and hide
 * the original amount when it equals the balance. Unusable vouchers show the cover and always use
 * the gray color.
 */
package com.dallerio.app.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.Voucher;

class TicketItemHolder {
	final TicketAdapter adapter;
	private ImageView icon;
	private TextView balance;
	private TextView bill;
	private TextView title;
	private TextView validity;
	private TextView status;
	private View coverView;
	public TicketItemHolder(TicketAdapter adapter, View convertView) {
		this.adapter = adapter;
		icon = (ImageView) convertView.findViewById(R.id.item_icon);
		balance = (TextView) convertView.findViewById(R.id.item_balance);
		bill = (TextView) convertView.findViewById(R.id.item_bill);
		title = (TextView) convertView.findViewById(R.id.item_title);
		validity = (TextView) convertView.findViewById(R.id.item_validity);
		status = (TextView) convertView.findViewById(R.id.item_status);
		coverView = convertView.findViewById(R.id.bg_list_item_ticket_cover);
	}
	
	public void bind(Voucher item) {
		if(item == null) return;
		String uri = item.getIcon();
		ImageLoader.getInstance().displayImage(uri, icon, adapter.displayOptions);
		title.setText(item.getTitle());
		validity.setText(item.getDeadline());
		balance.setText(item.getBalanceAmount());
		// The currency symbol comes from a string resource and is prepended to the bill amount
		// text.
		bill.setText(adapter.context.getString(R.string.string_currency_rmb) + item.getBillAmount());
		String desc = "";
		// Gray is the starting color, so a usable voucher with an unlisted status keeps gray with
		// empty text.
		int colorId = adapter.context.getResources().getColor(R.color.ticket_list_item_ticket_status_gray);
		if(item.isUsable()) {
			// When balance and original amount are equal, the struck-through original is hidden;
			// otherwise it is shown.
			if(item.getBalanceAmount().equals(item.getBillAmount())) {
				bill.setVisibility(View.GONE);
			} else {
				bill.setVisibility(View.VISIBLE);
			}
			// For usable vouchers, status 0 gives the green label and 1 the gray one; any other
			// code leaves the text empty.
			switch (item.getStatus()) {
			case 0:
				colorId = adapter.context.getResources().getColor(R.color.ticket_list_item_ticket_status_green);
				desc = "领取";
				break;
			case 1:
				colorId = adapter.context.getResources().getColor(R.color.ticket_list_item_ticket_status_gray);
				desc = "已领取";
				break;
			default:
				break;
			}
			coverView.setVisibility(View.GONE);
		} else {
			colorId = adapter.context.getResources().getColor(R.color.ticket_list_item_ticket_status_gray);
			// Unusable vouchers map codes 0 to 3 to their own labels, with 1 and 3 sharing one,
			// and send any other code to a generic label.
			switch (item.getStatus()) {
			case 0:
				desc = "未领取";
				break;
			case 1:
				desc = "已过期";
				break;
			case 2:
				desc = "已使用";
				break;
			case 3:
				desc = "已过期";
				break;
			default:
				desc = "不可用";
				break;
			}
			coverView.setVisibility(View.VISIBLE);
		}
		status.setTextColor(colorId);
		status.setText(desc);
		// Set on every bind, this replaces all of the bill paint's flags with strike-through plus
		// anti-aliasing.
		bill.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
	}
}
