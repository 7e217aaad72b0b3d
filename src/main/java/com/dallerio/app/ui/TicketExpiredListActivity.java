/*
 * Shows the expired vouchers from a TicketListEvent passed in the intent. onCreate builds the list
 * view and adapter, then keeps only the event's unusable vouchers and shows or hides an
 * empty-state view. Tapping a row opens TicketInfoActivity with that voucher. The back button, the
 * title, or a missing cached user id in onResume closes the screen through an ActivityNavigator
 * broadcast.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.TicketAdapter;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.model.TicketListEvent;
import com.dallerio.app.model.Voucher;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//礼券过期列表页
public class TicketExpiredListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView titleView, emptyTipsView;
	private LinearLayout emptyView;
	/**
	 * Handed to TicketAdapter in initViews, and afterwards only changed in place (cleared and
	 * refilled), never reassigned.
	 */
	private List<Voucher> tickets = new ArrayList<Voucher>();
	private TicketAdapter ticketAdapter;
	private String topbarTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_expired_list);
		setPageTag("25");
		// Must run before refreshTickets, which uses ticketAdapter, emptyView and emptyTipsView.
		initViews();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			if (bundle.containsKey("TopbarTitle")){
				topbarTitle = bundle.getString("TopbarTitle");
			}
			if (bundle.containsKey("TicketExpiredListKey")){
				refreshTickets((TicketListEvent)bundle.getSerializable("TicketExpiredListKey"));
			}
		}
		// Set after the extras are read; without a TopbarTitle extra the title is "".
		titleView.setText(topbarTitle);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen on every resume at which no cached user id exists.
		if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
			ActivityNavigator.sendBroadcast(this, getClass().getName() + this.createdTime);
			return ;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initViews(){
		
		titleView = (TextView) findViewById(R.id.topbar_title);
		
		emptyView = (LinearLayout) findViewById(R.id.ticket_list_empty);
		emptyTipsView = (TextView) findViewById(R.id.ticket_list_empty_tips);
		emptyTipsView.setText(R.string.string_null_list_tips);
				
		
		ListView rstListView = (ListView)findViewById(R.id.ticket_list);
		
		// The stub header and footer add one row before and one after the vouchers, so list
		// positions are shifted by one.
		rstListView.addFooterView(new ViewStub(this));
		rstListView.addHeaderView(new ViewStub(this));
		
		ticketAdapter = new TicketAdapter(tickets);
		rstListView.setAdapter(ticketAdapter);
		rstListView.setOnItemClickListener(this);
	}
	
	/**
	 * With a null event the list stays as it is, and the empty view is shown when the list is
	 * empty. Only a REFRESH event rebuilds the list, keeping vouchers whose isUsable() is false.
	 * For example, 5 vouchers with 2 unusable leave 2 rows and hide the empty view. Other load
	 * types change nothing but still notify the adapter.
	 */
	private void refreshTickets(TicketListEvent ticketListEvent){
		List<Voucher> tmpTickets;
		if (ticketListEvent != null){
			tmpTickets = ticketListEvent.getResult().getVouchers();
			if (ticketListEvent.getResult().getLoadType().equals(LoadType.REFRESH)){
				tickets.clear();
				for (Voucher voucher : tmpTickets){
					if (!voucher.isUsable()){
						tickets.add(voucher);
					}
				}
			}
			
			ticketAdapter.notifyDataSetChanged();
		}
		
		if (tickets.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			emptyTipsView.setText(R.string.string_null_list_tips);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) return;
		int id = v.getId();
		if (id == R.id.btn_public_topbar_back || id == R.id.topbar_title) {
			ActivityNavigator.sendBroadcast(this, getClass().getName() + this.createdTime);
			return ;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		 if (!StartGuard.startOnce()) return;
		// The adapter from adapterView is the wrapper that includes the header and footer, so pos
		// counts the header. Header and footer rows return a null item and fail the Voucher check.
		Adapter adapter = adapterView.getAdapter();
		Object item = adapter.getItem(pos);
		
		if (item != null && item instanceof Voucher){
			Voucher voucher = (Voucher)item;
			if (voucher != null){
				Intent intent = new Intent(this, TicketInfoActivity.class);
				intent.putExtra("TicketInfokey", voucher);
				startActivity(intent);
			}
		}
	}
}
