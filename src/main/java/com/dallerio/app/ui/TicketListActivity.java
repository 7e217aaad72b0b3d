/*
 * Lists the logged-in user's vouchers with pull-to-refresh and splits them into usable and expired
 * ones. refreshTickets sends a refresh request through TicketListCallback, and the reply reaches
 * showTicketList, which rebuilds both lists. The usable list backs the adapter, and the expired
 * list is reached through a footer button. Tapping a usable voucher opens TicketInfoActivity.
 * onResume reloads after an account change, and TicketListUpdateListener is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.TicketAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.model.Voucher;
import com.dallerio.app.model.TicketListEvent;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.TicketListLoader;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketListActivity extends BaseActivity implements
		View.OnClickListener, RefreshListener, AdapterView.OnItemClickListener {
	private TextView titleView;

	LinearLayout emptyLayout;
	private TextView emptyTips;

	SwipeRefreshLayout refreshLayout;
	TicketAdapter ticketAdapter;
	View footerView;

	private TicketListLoader ticketListLoader;
	/**
	 * Last event received; its whole content is passed to the expired-voucher screen.
	 */
	TicketListEvent ticketListData;

	private List<Voucher> expiredTickets = new ArrayList<Voucher>();
	/**
	 * The same instance is handed to TicketAdapter, so it must be changed in place with clear and
	 * add and never reassigned.
	 */
	List<Voucher> usableTickets = new ArrayList<Voucher>();

	private String loginUserId;
	/**
	 * Set by refreshTickets; hideRefreshIndicator does nothing while it is true.
	 */
	boolean refreshing = false;
	private String regionCode = "0";
	/**
	 * Region code passed to both child screens; it starts as "0".
	 */
	String expiredRegionCode = "0";
	/**
	 * An empty title lets showTicketList use the title sent by the server.
	 */
	private String topbarTitle = "";
	private boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			com.dallerio.app.common.StatusBarHelper tintManager = new com.dallerio.app.common.StatusBarHelper(
					this);
			tintManager.setStatusBarTintEnabled(true);
			// 设置状态栏颜色
			tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}

		setContentView(R.layout.activity_ticket_list);
		setPageTag("25");
		initViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("regioncode")
					&& bundle.getString("regioncode") != null) {
				regionCode = bundle.getString("regioncode");
			}
			if (bundle.containsKey("TopbarTitle")) {
				topbarTitle = bundle.getString("TopbarTitle");
			}
		}

		ticketListLoader = new TicketListUpdateListener(this,
				this);
		ticketListLoader.registerReceiver();

		titleView.setText(topbarTitle);

		loginUserId = GameBoxApplication.getCachedUserId();
		// Without a cached user id, the login screen opens and no list request is made.
		if (StringUtils.isEmpty(loginUserId)) {
			GameBoxApplication
					.postIntMessage(R.string.tips_please_login);
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("regioncode", regionCode);
			startActivity(login);
		} else {
			findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
			// 发起获取数据的请求
			refreshLayout.setRefreshing(true);
			refreshTickets();
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads again only when the cached account differs from the stored one; on a later resume
		// with the same account, a logout closes the screen.
		if (!loginUserId.equals(GameBoxApplication
				.getCachedUserId())) {
			if (StringUtils.isEmpty(GameBoxApplication
					.getCachedUserId())) {
				GameBoxApplication
						.postIntMessage(R.string.tips_please_login);
				Intent login = new Intent(this, LoginActivity.class);
				login.putExtra("regioncode", regionCode);
				startActivity(login);
			} else {
				refreshLayout.setRefreshing(true);
				refreshTickets();
			}
			loginUserId = GameBoxApplication
					.getCachedUserId();
		} else {
			if (resumed) {
				if (StringUtils.isEmpty(GameBoxApplication
						.getCachedUserId())) {
					ActivityNavigator.sendBroadcast(this, getClass().getName()
							+ createdTime);
				}
			}
		}
		resumed = true;
	}

	@Override
	protected void onDestroy() {
		if (ticketListLoader != null) {
			ticketListLoader.unregisterReceiver();
			ticketListLoader = null;
		}
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.topbar_title);

		emptyLayout = (LinearLayout) this.findViewById(R.id.ticket_list_empty);
		emptyTips = (TextView) this
				.findViewById(R.id.ticket_list_empty_tips);

		// 实例化刷新Layout
		refreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout
				.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);

		ListView listView = (ListView) findViewById(R.id.ticket_list);
		// The footer is added hidden; showTicketList shows it only when there are usable or
		// expired vouchers.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_ticket_list_to_unavailable, null);
		TextView loadingTips = (TextView) footerView
				.findViewById(R.id.footer_loading_txt);
		loadingTips.setText("查看过期代金券");
		footerView.findViewById(R.id.footer_ticket_list_btn)
				.setOnClickListener(this);
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		// An empty header row shifts the adapter positions by one, which onItemClick relies on.
		listView.addHeaderView(new ViewStub(this));
		// 初始化适配器与列表
		ticketAdapter = new TicketAdapter(usableTickets);
		listView.setAdapter(ticketAdapter);
		listView.setOnItemClickListener(this);
	}

	// 功能：开启数据刷新
	final void refreshTickets() {
		refreshing = true;

		// 发起数据请求
		requestTicketList();
	}

	// 功能：隐藏刷新进度条
	final void hideRefreshIndicator() {
		if (!refreshing) {
			refreshLayout.setRefreshing(false);

			View progressLayout = findViewById(R.id.refresh_progress);
			if (progressLayout.getVisibility() == View.VISIBLE) {
				ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f,
						0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(100);

				progressLayout.setAnimation(scale);
				scale.startNow();
				progressLayout.setVisibility(View.GONE);
			}
		}
	}

	// 功能：显示代金券列表
	void showTicketList(final TicketListEvent data) {
		if (data != null) {
			ticketListData = data;
			// The server title is used only when no title came in the intent.
			if (topbarTitle.length() == 0) {
				titleView.setText(data.getTitle());
			}
			footerView.setVisibility(View.VISIBLE);
			// 在refresh的情况下，才清空代金券列表
			List<Voucher> list = data.getData().getTickets();
			// Only a REFRESH reply clears and re-splits the lists; for example, 3 vouchers with 1
			// expired gives 2 usable rows and 1 expired. Other load types keep the lists and only
			// notify the adapter.
			if (data.getData().getLoadType().equals(LoadType.REFRESH)) {
				usableTickets.clear();
				expiredTickets.clear();
				for (Voucher item : list) {
					if (!item.isUsable()) {
						expiredTickets.add(item);
					} else {
						usableTickets.add(item);
					}
				}
			}
			// 在更新完数据后，修改状态
			ticketAdapter.notifyDataSetChanged();
		}

		// Runs even when data is null, so the empty state follows whatever the lists already hold.
		if (usableTickets.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTips.setText(R.string.string_null_ticket_list_tips);

			if (expiredTickets.isEmpty()) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
		}
	}

	// 功能：请求代金券列表
	private void requestTicketList() {
		Map<String, String> args = new HashMap<String, String>();
		args.put("regioncode", regionCode);
		// Always asks with load type REFRESH, so each reply replaces the whole list.
		args.put("maxcount", "0");
		args.put("actiontype", Integer.toString(LoadType.REFRESH.value));

		new TicketListCallback(this, this,
				PacketConfig.code210012, args);
	}

	@Override
	public void onRefresh() {
		refreshTickets();
	}

	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) {
			return;
		}

		if (v.getId() == R.id.btn_public_topbar_back
				|| v.getId() == R.id.topbar_title) {
			ActivityNavigator.sendBroadcast(this, getClass().getName()
					+ createdTime);
		} else if (v.getId() == R.id.footer_ticket_list_btn) {
			// 查看过期代金券
			Intent intent = new Intent(this,
					TicketExpiredListActivity.class);
			intent.putExtra("regioncode", expiredRegionCode);
			intent.putExtra("TopbarTitle", "过期代金券");
			// Passes the whole event so the expired screen can build its own list.
			intent.putExtra("TicketExpiredListKey", ticketListData);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		if (!StartGuard.startOnce()) {
			return;
		}

		// getAdapter() here is the list's wrapping adapter, so the position includes the header
		// row; header and footer rows give no Voucher and are skipped.
		Object object = adapter.getAdapter().getItem(position);
		if (object != null && object instanceof Voucher) {
			Voucher data = (Voucher) object;
			if (data != null) {
				Intent voucherIntent = new Intent(this,
						TicketInfoActivity.class);
				voucherIntent.putExtra("regioncode", expiredRegionCode);
				voucherIntent.putExtra("TicketInfokey", data);
				startActivity(voucherIntent);
			}
		}
	}
}
