/*
 * Shows a paged list of transactions. The "TransactionTypeKey" extra picks the kind: 1 for
 * recharges, 2 for expenses, anything else for all. Pages are requested through
 * TransactionListCallback, and the replies come in through onListLoaded. onListLoaded either
 * replaces or extends the items list that TransactionAdapter shares, and it updates pageIndex,
 * hasNoMore, the footer and the empty state. The refreshing and loadingMore flags decide when
 * hideRefreshProgress and finishLoadMore may stop the spinners. Pull-to-refresh calls onRefresh,
 * loadMore asks for the next page, and tapping a row opens TransactionInfoActivity for it.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.TransactionAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.model.Transaction;
import com.dallerio.app.model.TransactionListResult;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 
 * 交易记录首页
 *
 */
public class TransactionListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, RefreshListener {

	private TextView titleView;
	private SwipeRefreshLayout refreshLayout;
	private TransactionAdapter adapter;
	private View footerView;
	private TextView footerText;

	private View emptyView;
	private TextView emptyTips;
	private View rechargeButton;

	/**
	 * Drives the footer text. A refresh resets it to false, and a load-more reply recomputes it
	 * against the total count.
	 */
	boolean hasNoMore = false;
	/**
	 * This same list instance is handed to the adapter. onListLoaded changes it in place, so it
	 * must never be replaced.
	 */
	private List<Transaction> items = new ArrayList<Transaction>();
	/**
	 * requestRefresh sets this, and hideRefreshProgress acts only while it is false.
	 */
	boolean refreshing = false;
	/**
	 * requestLoadMore sets this, and finishLoadMore stops the spinner only while it is false.
	 */
	boolean loadingMore = false;
	private String accountId;
	private String regionCode = "0";
	String defaultRegionCode = "0";

	/**
	 * Stays 0 until the first reply arrives. A refresh reply sets it to 1, and each load-more
	 * reply adds 1.
	 */
	private int pageIndex = 0;
	/**
	 * Stays 0 unless the extra is given, and is sent as the "type" request parameter.
	 */
	private int transactionType = 0;
	private boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_list);
		setPageTag("29");
		
		initViews();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("regioncode")
					&& extras.getString("regioncode") != null) {
				regionCode = extras.getString("regioncode");
			}
			// Without this key, the page tag stays "29" and the title and empty tip keep their
			// layout defaults.
			if (extras.containsKey("TransactionTypeKey")) {
				transactionType = extras.getInt("TransactionTypeKey");
				if (transactionType == 1) {
					setPageTag("30");
					// Only the recharge list shows the button that opens the expense list.
					findViewById(R.id.btn_public_topbar_expenses_record).setVisibility(View.VISIBLE);
					titleView.setText(R.string.recharge_record);
					emptyTips.setText(getString(R.string.string_transaction_list_empty_tips, getString(R.string.string_recharge)));
				}else if(transactionType == 2){
					setPageTag("31");
					findViewById(R.id.btn_public_topbar_expenses_record).setVisibility(View.GONE);
					titleView.setText(R.string.expenses_record);
					emptyTips.setText(getString(R.string.string_transaction_list_empty_tips, getString(R.string.string_expenses)));
				}else{
					setPageTag("29");
					findViewById(R.id.btn_public_topbar_expenses_record).setVisibility(View.GONE);
					titleView.setText(R.string.transaction_record);
					emptyTips.setText(getString(R.string.string_transaction_list_empty_tips, getString(R.string.string_transaction)));
				}
			}
		}
		
		accountId = GameBoxApplication.getCachedUserId();
		if (StringUtils.isEmpty(accountId)) {
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("regioncode", regionCode);
			startActivity(intent);
		} else {
			// The first load shows both the centre progress view and the swipe spinner.
			findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
			refreshLayout.setRefreshing(true);
			requestRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same login check as on the detail screen. A changed user triggers either the login
		// screen or a fresh first-page load.
		if (!accountId.equals(GameBoxApplication.getCachedUserId())) {
			if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
				GameBoxApplication.postIntMessage(R.string.tips_please_login);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("regioncode", regionCode);
				startActivity(intent);
			} else {
				refreshLayout.setRefreshing(true);
				requestRefresh();
			}
			accountId = GameBoxApplication.getCachedUserId();
		} else {
			// On a later resume with an unchanged but empty id, the user came back still logged
			// out, so the close broadcast is sent.
			if (resumed && StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
				ActivityNavigator.sendBroadcast(this,getClass().getName()+createdTime);
			}
		}

		resumed = true;
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.topbar_title);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
		
		ListView listView = (ListView) findViewById(R.id.transaction_list);
		// The footer is inflated without a parent and added before setAdapter, which older
		// ListView versions require.
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_public_list_loading, null);
		footerText = (TextView) footerView.findViewById(R.id.footer_loading_txt);
		listView.addFooterView(footerView);
		adapter = new TransactionAdapter(items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The scroll listener gets this activity.
		listView.setOnScrollListener(new TransactionListScrollListener(this));

		emptyView = findViewById(R.id.list_empty);
		emptyTips = (TextView) findViewById(R.id.list_empty_tips);
		rechargeButton = findViewById(R.id.btn_recharge);
	}

	private void requestRefresh() {
		refreshing = true;
		requestPage(1, transactionType, LoadType.REFRESH);
	}

	/**
	 * Asks for the page after the last one loaded. With pages 1 and 2 loaded, pageIndex is 2 and
	 * page 3 is requested.
	 */
	private void requestLoadMore() {
		loadingMore = true;
		requestPage(pageIndex + 1, transactionType, LoadType.LOADMORE);
	}

	final void finishLoadMore() {
		if (!loadingMore) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Stops the swipe spinner and animates the centre progress away, but only once refreshing is
	 * false.
	 */
	final void hideRefreshProgress() {
		if (!refreshing) {
			refreshLayout.setRefreshing(false);

			View progress = findViewById(R.id.refresh_progress);
			if (progress.getVisibility() == View.VISIBLE) {
				ScaleAnimation hide = new ScaleAnimation(
						1.0f, 0f, 1.0f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				hide.setDuration(100);
				progress.setAnimation(hide);
				hide.startNow();
				progress.setVisibility(View.GONE);
			}
		}
	}

	final void onListLoaded(TransactionListResult rst) {
		// An incomplete reply returns before any view changes, so the footer and the empty state
		// stay as they were.
		if (rst == null || rst.getData() == null || rst.getData().getItems() == null)
			return;

		footerView.setVisibility(View.VISIBLE);
		// A load-more reply adds its items at the end. hasNoMore is set once the items loaded so far,
		// with this page, reach the total count.
		if (rst.getData().getLoadType().equals(LoadType.LOADMORE)) {
			// pageIndex moves forward here, when the reply arrives, not when the request is sent.
			pageIndex++;
			// Example: 20 items loaded, a page of 20 arrives and the total count is 35. Since 40
			// >= 35, hasNoMore becomes true.
			hasNoMore  = items.size() + rst.getData().getItems().size() >= rst.getData().getTotalCount();
			items.addAll(rst.getData().getItems());
		} else if(rst.getData().getLoadType().equals(LoadType.REFRESH)){
			// A refresh reply replaces the whole list and resets to page 1 with hasNoMore false,
			// since the list was just cleared.
			pageIndex = 1;
			items.clear();//刷新情况下，先清除
			if(items.size()==0){
				hasNoMore = false;
			}
			// The list has just been cleared, so inserting at index 0 holds only the new page.
			items.addAll(0, rst.getData().getItems() );
		}
		footerText.setVisibility(View.VISIBLE);
		// hasNoMore picks the footer text: true shows the "no more" string, false the "loading"
		// string.
		footerText.setText(hasNoMore?R.string.string_footer_no_more:R.string.string_footer_loading);
		
		if (items.size() > 0) {
			emptyView.setVisibility(View.GONE);
			rechargeButton.setVisibility(View.GONE);
		} else {
			// INVISIBLE hides the footer text but keeps its space in the list.
			footerText.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			// The recharge button appears only on an empty recharge list.
			rechargeButton.setVisibility(transactionType == 1 ? View.VISIBLE : View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The action type is sent as its numeric value and also passed to the callback, which reports
	 * it back through getLoadType. "position" is always "2".
	 */
	private void requestPage(int page, int typ, LoadType act) {
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("regioncode", regionCode);
		entity.put("page", Integer.toString(page));
		entity.put("type", Integer.toString(typ));
		entity.put("actiontype", Integer.toString(act.value));
		entity.put("position", "2");
		
		new TransactionListCallback(this, this, PacketConfig.code210019, entity,act);
	}

	@Override
	public void onRefresh() {
		requestRefresh();
	}

	/**
	 * A pageIndex of 0 means no page has loaded yet, so the spinner is stopped instead of
	 * requesting page 1 as a load-more.
	 */
	public void loadMore() {
		if (pageIndex == 0) {
			refreshLayout.setRefreshing(false);
		} else {
			requestLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		if(!StartGuard.startOnce()) return;
		
		if ((v.getId() == R.id.btn_public_topbar_back) || (v.getId() == R.id.topbar_title)) {
			ActivityNavigator.sendBroadcast(this,getClass().getName()+createdTime);
		}else if(v.getId() == R.id.btn_public_topbar_expenses_record){
			// Opens another instance of this activity for expenses. It passes defaultRegionCode,
			// not the current regionCode.
			Intent intent = new Intent(this, TransactionListActivity.class);
			intent.putExtra("TransactionTypeKey", 2);
			intent.putExtra("regioncode", defaultRegionCode);
			startActivity(intent);
		}else if(v.getId() == R.id.btn_recharge){
			Intent intent = new Intent(this, ChooseAmountActivity.class);
			intent.putExtra("regioncode", defaultRegionCode);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!StartGuard.startOnce()) return;
		
		// The ListView wraps the adapter because of the footer. The footer row has no data item,
		// so the instanceof check ignores taps on it.
		Object obj = parent.getAdapter().getItem(position);
		if (obj != null && obj instanceof Transaction) {
			Transaction order = (Transaction) obj;
			if (order != null) {
				Intent intent = new Intent(this, TransactionInfoActivity.class);
				intent.putExtra("transactioninfokey", order);
				intent.putExtra("regioncode", defaultRegionCode);
				startActivity(intent);
			}
		}
	}
}
