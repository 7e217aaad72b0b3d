/*
 * Lists the user's orders in pages fetched through GameApi.getActionPage. The initial load and
 * pull-to-refresh ask with mode -1 and cursor "0", which replaces the list. An append asks with
 * mode 1 and the last held order's id as cursor, which adds to the list. Each request's id is kept
 * so that onResult and onError act only on the latest reply, and the loading flag lets only one
 * request run at a time.
 */
package com.dallerio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.OrderAdapter;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.Order;
import com.dallerio.app.model.entity.ReciveListData;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 我的订单: the user's recharge orders, paged by the last order's id; a row opens its detail.
 */
public class MyOrderActivity extends BaseActivity implements ResultCallback, RefreshListener {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private View emptyView;
	private OrderAdapter adapter;
	/**
	 * The same list object is handed to OrderAdapter, so it is always changed in place and
	 * followed by notifyDataSetChanged, never replaced.
	 */
	ArrayList<Order> orders = new ArrayList<Order>();
	/** -1 reloads the first page, 1 appends the next one. */
	int refreshMode = -1;
	private int requestId;
	private boolean loading = false;
	/** The mode of the request in flight. */
	private int loadingMode = -1;
	/** Set once a page comes back empty, so scrolling to the end stops asking. */
	private boolean allLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("我的订单");
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.order_list);
		emptyView = findViewById(R.id.emty_tips);
		adapter = new OrderAdapter(this, orders);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(new OrderScrollListener(this));
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		refreshMode = -1;
		loadOrders(refreshMode);
	}

	@Override
	public void onRefresh() {
		refreshMode = -1;
		loadOrders(refreshMode);
	}

	void loadOrders(int mode) {
		// A request in flight blocks any new one, including a refresh. Once allLoaded is set, only
		// a reload (-1) gets through.
		if (loading || (mode != -1 && allLoaded)) {
			return;
		}
		String id = "0";
		// Example: with orders holding ids a, b and c, an append sends "c" as the cursor. An
		// append on an empty list still sends "0".
		if (mode != -1 && orders.size() > 0) {
			id = orders.get(orders.size() - 1).id;
		}
		loading = true;
		loadingMode = mode;
		requestId = GameApi.getActionPage(this, "20", String.valueOf(mode), id, this);
	}

	@Override
	public void onResult(String json, String regionCode, int id) {
		if (id != requestId) {
			return;
		}
		loading = false;
		refreshLayout.setRefreshing(false);
		ReciveListData.ProtolOrder result = StringUtils.isEmpty(json) ? null
				: GsonUtil.getInstance().fromJson(json, ReciveListData.ProtolOrder.class);
		ArrayList<Order> page = (result != null && result.list != null) ? result.list.data : null;
		// The list is cleared only when the reply arrives, so a refresh keeps the old rows on
		// screen until then. An empty or unparsable reply to a refresh leaves the list empty.
		if (loadingMode == -1) {
			orders.clear();
			allLoaded = false;
		}
		if (page != null && page.size() > 0) {
			orders.addAll(page);
		} else if (loadingMode != -1) {
			allLoaded = true;
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onError(boolean fromServer, String message, int id) {
		if (id != requestId) {
			return;
		}
		loading = false;
		refreshLayout.setRefreshing(false);
		if (fromServer) {
			GameBoxApplication.postStringMessage(message);
		}
	}
}
