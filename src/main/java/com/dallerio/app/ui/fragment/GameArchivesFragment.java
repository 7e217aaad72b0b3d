/*
 * Shows a paged list of archive articles, with a header of up to four game shortcuts, as one tab
 * page of GameTabFragment. A delayed first refresh, a pull to refresh or nearing the list end
 * sends a request through sendRequest. ArchivesRequestCallback clears the refreshing or
 * loadingMore flag, calls finishRefresh or finishLoadMore, and hands the parsed results to
 * applyArchivesResponse. The ids of the first and last loaded articles are the starting aid for
 * the next refresh and load-more requests. Tapping a row or a header game opens another screen and
 * passes the region code from the last successful reply.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.ArchiveAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.Article;
import com.dallerio.app.model.ArchivesListResult;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.ui.ArchivesInfoActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameArchivesFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RefreshListener {

	private SwipeRefreshLayout refreshLayout;
	/**
	 * Set from response sizes in applyArchivesResponse; while it is true the scroll listener never
	 * asks for more and the footer shows the no-more text.
	 */
	boolean noMoreData = false;
	boolean marginsApplied = false;
	private List<Article> archives = new ArrayList<Article>();
	private ArchiveAdapter adapter;
	private int firstArchiveId = 0;// 第一条攻略ID
	private int lastArchiveId = 0;// 最后一条攻略ID
	/**
	 * refreshing and loadingMore are raised when a request goes out and cleared by the callback,
	 * or by sendRequest when nothing is sent; they stop the scroll listener from stacking
	 * requests.
	 */
	boolean refreshing = false;
	boolean loadingMore = false;
	/**
	 * Starts as "0" and is overwritten by every successful reply, even one without a body.
	 */
	String replyRegionCode = "0";

	private View footerView;
	private TextView footerText;

	private List<GameInfo> gameList;
	View widthProbeView;
	ImageView[] iconViews;
	private TextView[] nameViews;
	private TextView[] remarkViews;

	private DisplayImageOptions imageOptions = null;
	private boolean initialRefreshScheduled = false;

	@Override
	public void refresh() {
		super.refresh();
		// Only the first call schedules the request, 200 ms later on this thread's Looper; later
		// calls run only the base refresh.
		if (!initialRefreshScheduled) {
			new Handler().postDelayed(new ArchivesRefreshTask(this), 200);
			initialRefreshScheduled = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState, R.layout.fragment_game_item_archives);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Header icons load through Universal Image Loader with memory and disk caching and
		// RGB_565 bitmaps, which use two bytes per pixel.
		imageOptions = new Builder().showImageOnLoading(R.drawable.bg_icon_on_loading).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void refreshArchives() {
		// While layoutId is 0 nothing is requested; otherwise the spinner shows and the refresh
		// starts from firstArchiveId, which stays 0 until data arrives.
		if (layoutId != 0) {
			refreshLayout.setRefreshing(true);
			requestRefresh(firstArchiveId, layoutId);
		}
	}

	/********************* TOOL *******************/
	@SuppressLint("ResourceAsColor")
	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
		ListView archivesList = (ListView) getView().findViewById(R.id.archives_list);
		LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(
				getActivity());

		// 创建ListView的Header和Footer
		View headerView = inflater.inflate(
				R.layout.header_manager_list_choice_game, null);
		// The probe view's width is the space that ArchivesPreDrawListener shares out among the
		// four icons.
		widthProbeView = headerView.findViewById(R.id.item_content_width_view);
		iconViews = new ImageView[] {(ImageView) headerView.findViewById(R.id.item_icon1),
				(ImageView) headerView.findViewById(R.id.item_icon2),
				(ImageView) headerView.findViewById(R.id.item_icon3),
				(ImageView) headerView.findViewById(R.id.item_icon4),};
		nameViews = new TextView[] {(TextView) headerView.findViewById(R.id.item_gamename1),
				(TextView) headerView.findViewById(R.id.item_gamename2),
				(TextView) headerView.findViewById(R.id.item_gamename3),
				(TextView) headerView.findViewById(R.id.item_gamename4),};
		remarkViews = new TextView[] {(TextView) headerView.findViewById(R.id.item_remark1),
				(TextView) headerView.findViewById(R.id.item_remark2),
				(TextView) headerView.findViewById(R.id.item_remark3),
				(TextView) headerView.findViewById(R.id.item_remark4),};
		final ViewTreeObserver vto = widthProbeView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ArchivesPreDrawListener(this));
		// Header and footer are added with null data, so clicking them gives onItemClick a null
		// item; they also make totalItemCount 2 for an empty list, which the scroll listener
		// checks.
		archivesList.addHeaderView(headerView, null, true);
		footerView = inflater.inflate(R.layout.footer_public_list_loading, null);
		footerText = (TextView) footerView.findViewById(R.id.footer_loading_txt);
		archivesList.addFooterView(footerView);
		adapter = new ArchiveAdapter(archives);
		archivesList.setAdapter(adapter);
		archivesList.setOnItemClickListener(this);
		archivesList.setOnScrollListener(new ArchivesScrollListener(this));
	}


	@Override
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void showHeaderGames(List<GameInfo> games) {
		// Returns when the fragment is detached, because the header views belong to the current
		// view.
		if (getActivity() == null || getView() == null) {
			return;
		}
		gameList = games;
		if (gameList != null) {
			if(iconViews != null) {
				// Each slot is reset first, and clearing its tags makes onClick ignore a slot
				// whose game is gone. Slots that have a game are then filled and the rest are set
				// INVISIBLE, which keeps their space so the icon margins still line up. Games
				// after the fourth are not shown.
				for (int i = 0 ; i < iconViews.length ; ++i) {
					iconViews[i].setTag(null);
					nameViews[i].setTag(null);
					remarkViews[i].setTag(null);
					if (i < gameList.size()) {
						GameInfo model = gameList.get(i);
						iconViews[i].setVisibility(View.VISIBLE);
						nameViews[i].setVisibility(View.VISIBLE);
						remarkViews[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(model.getIcon(), iconViews[i], imageOptions);
						iconViews[i].setTag(model);
						iconViews[i].setOnClickListener(this);
						nameViews[i].setText(model.getAppName());
						nameViews[i].setTag(model);
						nameViews[i].setOnClickListener(this);
						if (model.getNums() != null && model.getNums().getText() != null && model.getNums().getText().length() > 0) {
							remarkViews[i].setText(model.getNums().getText());
							remarkViews[i].setTag(model);
							remarkViews[i].setOnClickListener(this);
						} else {
							// Without remark text the remark shows placeholder text and gets no
							// tag, so onClick ignores clicks on it.
							remarkViews[i].setText("暂无攻略");
						}
					} else {
						iconViews[i].setVisibility(View.INVISIBLE);
						nameViews[i].setVisibility(View.INVISIBLE);
						remarkViews[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	private void requestRefresh(int aid, int modelId) {
		// The flag is raised before sending so that the scroll listener stops asking while the
		// request runs.
		refreshing = true;
		sendRequest(aid, modelId, LoadType.REFRESH);
	}

	private void requestLoadMore(int aid, int modelId) {
		loadingMore = true;
		sendRequest(aid, modelId, LoadType.LOADMORE);
	}

	/**
	 * Stops the spinner only after the callback has cleared refreshing; a visible refresh_progress
	 * view also shrinks to its centre over 100 ms and is then hidden.
	 */
	final void finishRefresh() {
		if (getActivity() != null && getView() != null) {
			if (!refreshing) {
				refreshLayout.setRefreshing(false);
				View refreshProgress = getView().findViewById(
						R.id.refresh_progress);
				if (refreshProgress.getVisibility() == View.VISIBLE) {
					ScaleAnimation sa = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					sa.setDuration(100l);
					refreshProgress.setAnimation(sa);
					sa.startNow();
					refreshProgress.setVisibility(View.GONE);
				}
			}
		}
	}

	final void finishLoadMore() {
		if (getActivity() != null && getView() != null) {
			if (!loadingMore) {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	void applyArchivesResponse(ArchivesListResult response){
		// The branch below follows the type carried in the reply, not the type the request was
		// sent with.
		if( getActivity()==null || getView()==null ){
			return;
		}
		if( response.getData()==null || response.getData().getList()==null ){
			return;
		}
		footerView.setVisibility(View.VISIBLE);
		// A load-more page is appended, and noMoreData becomes whether the page holds fewer items
		// than the reported total.
		if (response.getData().getType().equals(LoadType.LOADMORE)) {
			noMoreData = response.getData().getList().size() < response
					.getData().getTotal();
			archives.addAll(response.getData().getList());
		} else if (response.getData().getType().equals(LoadType.REFRESH)) {
			// A refresh page goes to the front. When it holds at least the total, the old rows are
			// cleared first and noMoreData is reset to false; for example, 20 items with a total
			// of 20 replace the list. When it holds fewer and the list was empty, noMoreData
			// becomes true.
			if (response.getData().getList().size() < response.getData()
					.getTotal()) {
				if (archives.size() == 0) {
					noMoreData = true;
				}
			} else {
				archives.clear();
				if (archives.size() == 0) {
					noMoreData = false;
				}
			}
			archives.addAll(0, response.getData().getList());
		}
		footerText.setText((noMoreData ? R.string.string_footer_no_more: R.string.string_footer_loading));
		// The cursors update only when rows exist; an empty list keeps the old ids and shows the
		// no-data footer.
		if (archives.size() > 0) {
			firstArchiveId = archives.get(0).getAid();
			lastArchiveId = archives.get(archives.size() - 1).getAid();
		} else {
			footerText.setText(R.string.string_footer_no_date);
		}
		adapter.notifyDataSetChanged();
	}

	private void sendRequest(int aid, int modelId, LoadType type) {
		// A request is sent only when the application's primary request state is 1. In any other
		// state checkInitialized(false) is called, and the flag for this type is cleared and its
		// finish method called, so the spinner does not stay on.
		if( GameBoxApplication.getInstance().getPrimaryRequestState() == 1 ) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("aid", Integer.toString(aid));// 攻略aid 开始
			params.put("atype", "0");
			params.put("appid", Integer.toString(0));
			params.put("actiontype", Integer.toString(type.value));
			params.put("tagname", "");// ★攻略标签名称
			// Each page asks for at most 20 articles, starting at the given aid.
			params.put("maxcount", Integer.toString(20));// 最大数量
			params.put("words", "");// ★搜索词
			params.put("position", "2");// 位置
			params.put("modelid", Integer.toString(modelId));
			params.put("regioncode", regionCode);
			// No reference to the callback is kept; results come back only through its onSuccess
			// and onFailure.
			new ArchivesRequestCallback(this, getActivity(), PacketConfig.code110003, params, type);
		} else {
			((MainActivity) getActivity()).checkInitialized(false);
			if (type.equals(LoadType.REFRESH)) {
				refreshing = false;
				finishRefresh();
			} else if (type.equals(LoadType.LOADMORE)) {
				loadingMore = false;
				finishLoadMore();
			}
		}
	}

	/************************ OVERRIDE ************************/
	@Override
	public void onRefresh() {
		requestRefresh(firstArchiveId, layoutId);
	}

	public void onLoadMore() {
		// A zero lastArchiveId means no row has loaded yet, so the spinner is stopped and nothing
		// is requested.
		if( lastArchiveId==0 ){
			refreshLayout.setRefreshing(false);
			return;
		}
		requestLoadMore(lastArchiveId, layoutId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// When StartGuard.startOnce returns false the click is dropped; onClick does the same.
		if (!StartGuard.startOnce()) {
			return;
		}
		// The adapter from parent includes the header, so position maps straight to getItem, and
		// rows that are not Article are skipped.
		Object obj = parent.getAdapter().getItem(position);
		if (obj == null || !(obj instanceof Article)) {
			return;
		}
		Article model = (Article) obj;
		if (model != null) {
			Intent intent = new Intent(getActivity(), ArchivesInfoActivity.class);
			intent.putExtra("archivesinfokey", model);
			intent.putExtra("ArchivesInfoShowGamekey", true);
			// replyRegionCode is the region that came back with the last successful response.
			intent.putExtra("regioncode", replyRegionCode);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) {
			return;
		}
		// Header game clicks also need checkInitialized(true) to pass.
		if( !((MainActivity) getActivity()).checkInitialized(true) ){
			return;
		}
		if (v.getId() == R.id.item_icon1 || v.getId() == R.id.item_icon2
				|| v.getId() == R.id.item_icon3 || v.getId() == R.id.item_icon4
				|| v.getId() == R.id.item_gamename1 || v.getId() == R.id.item_gamename2
				|| v.getId() == R.id.item_gamename3 || v.getId() == R.id.item_gamename4
				|| v.getId() == R.id.item_remark1 || v.getId() == R.id.item_remark2
				|| v.getId() == R.id.item_remark3 || v.getId() == R.id.item_remark4) {
			// The tag was set in showHeaderGames; a cleared tag or a remark without text stops
			// here.
			Object obj = v.getTag();
			if (obj == null || !(obj instanceof GameInfo)) {
				return;
			}
			GameInfo model = (GameInfo) obj;
			Intent intent = new Intent(getActivity(), GiftPackListActivity.class);
			intent.putExtra("AppID", model.getAppId());
			intent.putExtra("GiftPackTagName", "0");
			intent.putExtra("GiftPackSearchWords", "");
			intent.putExtra("TopbarTitle", model.getAppName());
			intent.putExtra("regioncode", replyRegionCode);
			startActivity(intent);
		}

	}
}
