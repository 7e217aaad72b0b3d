/*
 * Reacts to a received ticket by patching matching entries in the cached page data. In every case
 * it then shows the refresh spinner and starts a fresh list load.
 */
package com.dallerio.app.ui;

import android.app.Activity;

import com.dallerio.app.model.Voucher;
import com.dallerio.app.receiver.TicketListLoader;

import java.util.List;

class TicketListUpdateListener extends TicketListLoader{
	final TicketListActivity activity;
	
	TicketListUpdateListener(TicketListActivity act,Activity base){
		super(base);
		this.activity=act;
	}
	

	@Override
	public void onTicketReceived(Voucher voucher) {
		if(voucher!=null&&activity.ticketListData!=null&&activity.ticketListData.getPageData() != null){
			List<Voucher> tickets = activity.ticketListData.getPageData().getVoucherList();
			// Matches on both appId and voucherId and updates every match, copying the status and
			// usable flag.
			for (Voucher ticket : tickets) {
				if (ticket.getAppId() == voucher.getAppId()
						&& ticket.getVoucherId() == voucher.getVoucherId()) {
					ticket.setStatus(voucher.getStatus());
					ticket.setUsable(voucher.isUsable());
				}
			}
			
			activity.showTicketList(activity.ticketListData);
			activity.ticketAdapter.notifyDataSetChanged();
			activity.refreshLayout.setRefreshing(true);
			activity.refreshTickets();
		}else{
			activity.refreshLayout.setRefreshing(true);
			activity.refreshTickets();
		}
	}

}
