/*
 * Search result list for the keyword held in appTag. A new keyword clears the list and refreshes.
 * A pull-to-refresh requests from firstItemId with type REFRESH, and scrolling near the end
 * requests from lastItemId with type LOADMORE, each asking for at most 20 items. Replies come
 * through SearchRequestCallback into handlePageResult, which merges items, moves both end ids, and
 * sets the footer text and no-result header. The pending flag marks refreshes and the active flag
 * marks load-more, and the spinner stops only when no refresh is pending.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GameByTagAdapter;
import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.ui.RechargeActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果的显示
 *
 */
public class SearchResultGameView extends BaseModule implements AdapterView.OnItemClickListener, GameItemActionListener, RefreshListener {
	private static final Integer PAGE_SIZE = 20;

	private SwipeRefreshLayout refreshLayout;
	private View headerView;
	private View noResultView;
	private View footerView;
	private TextView footerText;
	ListView resultList;
	GameByTagAdapter adapter;

	/**
	 * Also read and updated in place by SearchDownloadReceiver.
	 */
	List<GameInfo> items = new ArrayList<GameInfo>();
	String lastRegionCode = "0";
	boolean noMore = false;					//是否已全部载入
	boolean refreshFromStart = false;		//下次刷新是否需要从头开始
	/**
	 * firstItemId 0 makes a refresh start from the beginning, and lastItemId 0 makes tryLoadMore
	 * stop the spinner instead of requesting.
	 */
	private int firstItemId = 0;			//记录列表首尾项的Id
	private int lastItemId = 0;
	
	private SearchDownloadReceiver downloadReceiver;
	private SearchActionReceiver actionReceiver;

	public SearchResultGameView(Activity activity) {
		super(activity);
		contentView = LayoutInflater.from(this.activity).inflate(R.layout.view_search_result_game_list, null);
		initViews();
		
		downloadReceiver = new SearchDownloadReceiver(this, activity);
		downloadReceiver.registerReceiver();
		actionReceiver = new SearchActionReceiver(this, this.activity);
		actionReceiver.registerReceiver();
	}

	@Override
	public void setState(String _appTag, String _regionCode) {
		// Compared before super.setState runs, so an unchanged keyword triggers no reload even
		// when only the region code changes.
		boolean appTagChanged = !appTag.equals(_appTag);
		super.setState(_appTag, _regionCode);
		
		if (appTagChanged) {
			items.clear();
			adapter.notifyDataSetChanged();
			// Zeroed so the refresh below fetches from the start, while lastItemId keeps its old
			// value until a reply arrives.
			firstItemId = 0;
			refreshLayout.setRefreshing(true);
			refresh();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) this.contentView.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
		resultList = (ListView) this.contentView.findViewById(R.id.result_list);

		LayoutInflater inflater = LayoutInflater.from(activity);
		headerView = inflater.inflate(R.layout.header_search_no_result, null);
		noResultView = headerView.findViewById(R.id.header_search_no_result_layout);
		noResultView.setVisibility(View.GONE);
		// With a header present, ListView positions include it, which is why onItemClick reads
		// items through parent.getAdapter().
		resultList.addHeaderView(headerView);

		footerView = inflater.inflate(R.layout.footer_public_list_loading, null);
		footerText = (TextView) footerView.findViewById(R.id.footer_loading_txt);
		resultList.addFooterView(footerView);
		
		adapter = new GameByTagAdapter(items, this, false, false, false);
		resultList.setAdapter(adapter);

		resultList.setOnItemClickListener(this);
		resultList.setOnScrollListener(new SearchScrollListener(this));
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		
		// Receivers are nulled after unregistering, so a second onRecycle skips them.
		if (downloadReceiver != null) {
			downloadReceiver.unregisterReceiver();
			downloadReceiver = null;
		}
		
		if (actionReceiver != null) {
			actionReceiver.unregisterReceiver();
			actionReceiver = null;
		}
	}

	/**
	 * 从网络获取游戏列表
	 * @param words 搜索关键词
	 * @param id 从某个id开始取
	 * @param type REFRESH向上更多的内容
	 *           LOADMORE向下更多的内容
	 */
	private void loadPage(String words, int id, LoadType type) {
		noResultView.setVisibility(View.GONE);

		Map<String, String> params = new HashMap<String, String>();
		params.put("regioncode", regionCode);
		params.put("words", words);
		// The type is fixed at "1", actiontype carries the LoadType value, and data carries the
		// anchor item id.
		params.put("type", "1");
		params.put("actiontype", Integer.toString(type.value));
		params.put("data", Integer.toString(id));
		params.put("maxcount", Integer.toString(PAGE_SIZE));

		new SearchRequestCallback(this, activity, PacketConfig.code110035, params, type);
	}

	private void refresh() {
		setPending(true);
		// Set after a result whose last item had searchFlag 2; the next refresh then drops old
		// items and starts from id 0.
		if (refreshFromStart) {
			firstItemId = 0;
			items.clear();
			adapter.refresh();

			refreshFromStart = false;
		}

		loadPage(appTag, firstItemId, LoadType.REFRESH);
	}

	private void loadMore() {
		// The active flag stops SearchScrollListener from starting another load until the reply
		// clears it.
		setActive(true);
		loadPage(appTag, lastItemId, LoadType.LOADMORE);
	}

	//只在全部请求结束后才结束刷新
	@Override
	public void deactivate() {
		super.deactivate();
		if (!isPending()) {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void clearPending() {
		super.clearPending();
		if (!isPending()) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 刷新列表数据
	 * @param response
	 */
	void handlePageResult(GameListResponse response) {
		// A reply without data or list changes nothing, not even the footer.
		if (response != null && response.getData() != null && response.getData().getList() != null) {
			footerView.setVisibility(View.VISIBLE);
			
			//显示前先处理返回列表
			GameDownloadHelper.bindDownloadInfo(response.getData().getList());
			GameDownloadHelper.fillGameNames(response.getData().getList());

			if (response.getData().getLoadType().equals(LoadType.LOADMORE)) {
				// Load-more appends. For example, asking for 20 and getting 12 sets noMore.
				noMore = (response.getData().getList().size() < response.getData().getRequestCount());		//返回数量小于请求数量，表示已经全部载入了
				items.addAll(response.getData().getList());
			} else if (response.getData().getLoadType().equals(LoadType.REFRESH)) {
				// A short refresh page keeps existing items and inserts the new ones in front,
				// setting noMore only when the list was empty. A full page replaces the list and
				// resets noMore to false.
				if (response.getData().getList().size() < response.getData().getRequestCount()) {
					if (items.size() == 0) {
						noMore = true;
					}
				} else {
					items.clear();
					if (items.size() == 0) {
						noMore = false;
					}
				}
				items.addAll(0, response.getData().getList());
			}

			footerText.setText(noMore ? R.string.string_footer_no_more : R.string.string_footer_loading);

			if (items.size() > 0) {
				// The no-result layout shows whenever the first item's searchFlag is 2.
				noResultView.setVisibility(items.get(0).getSearchFlag() == 2? View.VISIBLE: View.GONE);
				
				// Taken from the merged list, so the next refresh anchors at its first item and
				// the next load-more at its last.
				firstItemId = items.get(0).getAppId();
				lastItemId = items.get(items.size() - 1).getAppId();
				
				if (items.get(items.size() - 1).getSearchFlag() == 2) {
					//末项searchFlag为2时不再加载更多，并标记从头刷新
					noMore = true;
					refreshFromStart = true;
				}
			} else {
				// When the merged list is empty, the no-data footer text replaces the text set
				// just above.
				noResultView.setVisibility(View.VISIBLE);
				footerText.setText(R.string.string_footer_no_date);
			}

			adapter.refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!StartGuard.startOnce()) {
			return;
		}

		Object item = parent.getAdapter().getItem(position);
		// Header and footer rows give items that are not GameInfo, so their clicks are ignored.
		if (item != null && item instanceof GameInfo) {
			GameInfo game = (GameInfo) item;
			Intent intent = new Intent(activity, RechargeActivity.class);
			intent.putExtra("gameinfokey", game);
			intent.putExtra("regioncode", lastRegionCode);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}
	
	public void tryLoadMore() {
		// No item has been loaded yet, so there is no anchor; the spinner is stopped instead of
		// sending a request.
		if (lastItemId == 0) {
			refreshLayout.setRefreshing(false);
		} else {
			loadMore();
		}
	}

	@Override
	public void onPrefectureClick(GameInfo gameInfo) {
	}

	@Override
	public void onGiftClick(GameInfo gameInfo) {
	}

	@Override
	public void onRaidersClick(GameInfo gameInfo) {
	}

	@Override
	public void onBbsClick(GameInfo gameInfo) {
	}

	@Override
	public void onUninstallClick(GameInfo gameInfo) {
	}
}
