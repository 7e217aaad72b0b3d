/*
 * Shows a pull-to-refresh, paged list of gift packs under a header of up to four games, from which
 * the user opens, claims or browses packs. GiftListCallback, GiftListScrollListener,
 * IconWidthPreDrawListener and the two runnables read and write this fragment's package-visible
 * state: the noMore, refreshing and loadingMore flags, the item id cursors, the pack list and its
 * adapter. Lists arrive through requestGiftPacks and onGiftListLoaded. Claims go out through
 * receiveGiftPack and come back through ReceiveCallback, handleReceiveResult and onGiftPackLoaded.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.GiftPackAdapter;
import com.dallerio.app.adapter.GiftPackListener;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.GiftPackListResult;
import com.dallerio.app.model.GiftRecord;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.ui.GiftPackInfoActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.GiftPackReceivePopupActivity;
import com.dallerio.app.ui.LoginActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.OnGiftPackLoadedListener;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftPackItemFragment extends BaseFragment implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener,
		GiftPackListener, OnGiftPackLoadedListener , RefreshListener {
	/**
	 * Set when a page came back short. It stops scroll-triggered loading and picks the footer
	 * text.
	 */
	boolean noMore = false;
	/**
	 * True while a refresh request is pending. It is cleared by GiftListCallback, or by
	 * requestGiftPacks when no request could be sent.
	 */
	boolean refreshing = false;
	boolean loadingMore = false;
	/**
	 * Region code from the last successful list response. It is sent with claims and passed to the
	 * detail, list and login activities.
	 */
	String replyRegionCode = "0";
	boolean widthApplied = false;
	/**
	 * User id recorded at the first resume and at each resume check; ResumeRefreshRunnable
	 * compares it with the cached one.
	 */
	String userId;
	private boolean resumed = false;
	/**
	 * Set by the first refresh call. After that, refresh skips the delayed load and later resumes
	 * schedule the user check.
	 */
	private boolean initialLoadDone = false;

	@Override
	public void refresh() {
		super.refresh();
		// Only the first call schedules a load, 200 ms later, on a handler bound to the calling
		// thread.
		if (!initialLoadDone) {
			Handler handler = new Handler();
			handler.postDelayed(new RefreshRunnable(this), 200);
			initialLoadDone = true;
		}
	}

	List<GiftPack> giftPacks = new ArrayList<GiftPack>();
	GiftPackAdapter giftPackAdapter;
	private View footerView;
	private TextView footerText;
	/**
	 * Ids of the first and last shown packs, used as request cursors; 0 means nothing is loaded
	 * yet.
	 */
	long firstItemId = 0;
	long lastItemId = 0;
	ProgressDialog progressDialog;

	SwipeRefreshLayout refreshLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState, R.layout.fragment_game_item_giftpack);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Header icon options: a placeholder while loading, memory and disk caching, and RGB_565,
		// which uses half the bytes per pixel of ARGB_8888.
		imageOptions = new Builder().showImageOnLoading(
				R.drawable.bg_icon_on_loading)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initViews();
		// layoutId is also sent as modelid; when it is 0, no load is started here.
		if (layoutId != 0) {
			getView().findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
			refreshGiftPacks();
		}
	}

	@Override
	public void onResume() {
		// On the first resume, resumed is still false, so only the user id is recorded. Later
		// resumes after the first refresh call check for a user change 500 ms later.
		if(resumed && initialLoadDone){
			Handler handler = new Handler();
			handler.postDelayed(new ResumeRefreshRunnable(this), 500);
		}else{
			userId = GameBoxApplication.getCachedUserId();
		}
		resumed = true;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	ImageView[] iconViews;
	private TextView[] nameViews;
	private TextView[] remarkViews;

	View contentWidthView;

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		refreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);

		ListView listView = (ListView) getView().findViewById(R.id.giftpack_list);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The header holds four game slots. Their icon, name and remark views sit in parallel
		// arrays indexed 0 to 3.
		View header = inflater.inflate(R.layout.header_manager_list_choice_game, null);
		contentWidthView = header.findViewById(R.id.item_content_width_view);
		iconViews = new ImageView[]{(ImageView)header.findViewById(R.id.item_icon1), (ImageView)header.findViewById(R.id.item_icon2),
				(ImageView)header.findViewById(R.id.item_icon3), (ImageView)header.findViewById(R.id.item_icon4)};
		nameViews = new TextView[]{(TextView)header.findViewById(R.id.item_gamename1), (TextView)header.findViewById(R.id.item_gamename2),
				(TextView)header.findViewById(R.id.item_gamename3), (TextView)header.findViewById(R.id.item_gamename4)};
		remarkViews = new TextView[]{(TextView)header.findViewById(R.id.item_remark1), (TextView)header.findViewById(R.id.item_remark2),
				(TextView)header.findViewById(R.id.item_remark3), (TextView)header.findViewById(R.id.item_remark4)};
		// Spacing needs measured widths, so it is applied just before a draw that has them.
		contentWidthView.getViewTreeObserver().addOnPreDrawListener(new IconWidthPreDrawListener(this));
		// Header and footer each count as list rows, so an empty list totals 2 and clicks on them
		// yield no GiftPack.
		listView.addHeaderView(header, null, true);

		footerView = inflater.inflate(R.layout.footer_public_list_loading, null);
		footerText = (TextView) footerView.findViewById(R.id.footer_loading_txt);
		listView.addFooterView(footerView);
		giftPackAdapter = new GiftPackAdapter(giftPacks, false, this);
		listView.setAdapter(giftPackAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new GiftListScrollListener(this));

	}

	/**
	 * The flag is set before sending so the scroll listener does not start a load-more meanwhile.
	 */
	final void requestRefresh(long firstItemID, int moduleID) {
		refreshing = true;
		requestGiftPacks(firstItemID, moduleID, LoadType.REFRESH);
	}

	private void requestLoadMore(long lastItemID, int moduleID) {
		loadingMore = true;
		requestGiftPacks(lastItemID, moduleID, LoadType.LOADMORE);
	}

	public void refreshGiftPacks() {
		if (layoutId != 0) {
			refreshLayout.setRefreshing(true);
			requestRefresh(firstItemId, layoutId);
		}
	}

	final void finishRefreshing() {
		if (getActivity() == null || getView() == null) {
			return;
		}
		// Does nothing while a refresh is still pending. Otherwise it stops the spinner, shrinks
		// the initial progress view to its centre over 100 ms and then removes it.
		if(!refreshing){
			refreshLayout.setRefreshing(false);
			View progress = getView().findViewById(R.id.refresh_progress);
			if(progress.getVisibility() == View.VISIBLE) {
				ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(100);
				progress.setAnimation(anim);
				anim.startNow();
				progress.setVisibility(View.GONE);
			}
		}

	}

	final void finishLoadMore() {
		if (getActivity() == null || getView() == null) {
			return;
		}
		if(!loadingMore) {
			refreshLayout.setRefreshing(false);
		}
	}

	final void onGiftListLoaded(GiftPackListResult result) {
		// Results that arrive after the fragment lost its view or activity are dropped.
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (result.getData() != null && result.getData().getGiftPacks() != null) {
			footerView.setVisibility(View.VISIBLE);
			// A load-more page is appended. A page shorter than maxCount marks the end, so 12
			// packs with maxCount 20 sets noMore.
			if (result.getData().getActionType().equals(LoadType.LOADMORE)) {
				noMore = result.getData().getGiftPacks().size() < result.getData().getMaxCount();
				giftPacks.addAll(result.getData().getGiftPacks());
			} else if (result.getData().getActionType().equals(LoadType.REFRESH)) {
				// A short refresh page is put in front of the current list, and noMore becomes
				// true only if the list was empty. A full page, such as 20 of 20, replaces the
				// whole list and resets noMore.
				if (result.getData().getGiftPacks().size() < result.getData().getMaxCount()) {
					if (giftPacks.size() == 0) {
						noMore = true;
					}
				} else {
					giftPacks.clear();
					if (giftPacks.size() == 0) {
						noMore = false;
					}
				}
				giftPacks.addAll(0, result.getData().getGiftPacks());
			}
			footerText.setText(noMore ? R.string.string_footer_no_more
					: R.string.string_footer_loading);
			// The cursors follow the list ends. An empty list keeps the old cursors and shows the
			// no-data footer text instead.
			if (giftPacks.size() > 0) {
				firstItemId = giftPacks.get(0).getGiftPackId();
				lastItemId = giftPacks.get(giftPacks.size() - 1).getGiftPackId();
			} else {
				footerText.setText(R.string.string_footer_no_date);
			}
			giftPackAdapter.notifyDataSetChanged();
		}
	}

	final void handleReceiveResult(GiftRecord record) {
		if (getActivity() == null || getView() == null) {
			return;
		}
		// Statuses 0 and 7 show the record's info or a fixed fallback text. Statuses 1 to 6 and 8
		// open the receive popup with the record, and any other status is ignored.
		switch (record.getStatus()) {
		case 0:
			GameBoxApplication.postStringMessage(record.getInfo() == null ? "领取失败" : record.getInfo());
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			// This fragment is registered as the popup's listener before the popup is started.
			GiftPackReceivePopupActivity
					.setListener(this);
			Intent intent = new Intent(getActivity(),
					GiftPackReceivePopupActivity.class);
			intent.putExtra("GiftPackReceiveKey",
					record);
			startActivity(intent);
			break;
		case 7:
			GameBoxApplication.postStringMessage(record.getInfo() == null ? "您的帐号被锁定" : record.getInfo());
			break;
		}
	}

	/**
	 * picId is the cursor: the first id for a refresh and the last id for load-more. The page size
	 * of 20 is the value later compared with getMaxCount, and regionCode is inherited.
	 */
	private void requestGiftPacks(long picId, int moduleID, LoadType actionType) {
		// A request is sent only when the primary request state is 1. Otherwise MainActivity is
		// asked to check initialisation, and the pending flag is cleared so the spinner stops.
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("giftpackid", String.valueOf(picId));
			params.put("tagid", "0");
			params.put("actiontype", Integer.toString(actionType.value));
			params.put("appid", "0");
			params.put("maxcount", Integer.toString(20));
			params.put("words", "");
			params.put("position", "2");
			params.put("modelid", Integer.toString(moduleID));
			params.put("regioncode", regionCode);
			// The handler is built with the packet code and params and is not kept; it calls back
			// into this fragment.
			new GiftListCallback(this, getActivity(), PacketConfig.code110007, params, actionType);
		} else {
			((MainActivity)getActivity()).checkInitialized(false);
			if (actionType.equals(LoadType.REFRESH)) {
				refreshing = false;
				finishRefreshing();
			} else if (actionType.equals(LoadType.LOADMORE)) {
				loadingMore = false;
				finishLoadMore();
			}
		}
	}

	private void receiveGiftPack(long giftPackID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("regioncode", replyRegionCode);
		params.put("giftpackid", Long.toString(giftPackID));
		params.put("validcode", "");
		params.put("changecode", "");
		// Any earlier dialog is cancelled so only one shows. The new one cannot be cancelled by
		// the user and is closed by ReceiveCallback.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(getActivity(), null,
				getString(R.string.tips_processing), false, false);
		new ReceiveCallback(this, getActivity(), PacketConfig.code110009, params);
	}

	private List<GameInfo> gameList;

	/**
	 * May run before the header exists; then the list is only stored.
	 */
	public void setGiftGames(List<GameInfo> games) {
		this.gameList = games;
		if (gameList == null || iconViews == null) {
			return;
		}
		for(int i = 0; i < iconViews.length; i++){
			// Tags are cleared first, so a slot without a game carries no GameInfo and onClick
			// ignores it.
			iconViews[i].setTag(null);
			nameViews[i].setTag(null);
			remarkViews[i].setTag(null);
			if(i < gameList.size()){
				GameInfo game = gameList.get(i);
				iconViews[i].setVisibility(View.VISIBLE);
				nameViews[i].setVisibility(View.VISIBLE);
				remarkViews[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(game.getIcon(), iconViews[i], imageOptions);
				iconViews[i].setTag(game);
				iconViews[i].setOnClickListener(this);
				nameViews[i].setText(game.getAppName());
				nameViews[i].setTag(game);
				nameViews[i].setOnClickListener(this);
				// A remark is clickable only when it is non-empty; otherwise a fixed placeholder
				// is shown.
				if(game.getNums() != null && game.getNums().getRemark() != null && game.getNums().getRemark().length() > 0){
					remarkViews[i].setText(game.getNums().getRemark());
					remarkViews[i].setTag(game);
					remarkViews[i].setOnClickListener(this);
				}else{
					remarkViews[i].setText("暂无礼包");
				}
			}else{
				// INVISIBLE keeps the unused slots' space, so the filled slots do not shift.
				iconViews[i].setVisibility(View.INVISIBLE);
				nameViews[i].setVisibility(View.INVISIBLE);
				remarkViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
		requestRefresh(firstItemId, layoutId);
	}

	public void loadMore() {
		// With no pack loaded there is no cursor to page from, so only the spinner is stopped.
		if (lastItemId == 0) {
			refreshLayout.setRefreshing(false);
			return;
		}
		requestLoadMore(lastItemId, layoutId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!StartGuard.startOnce()) {
			return;
		}
		// Positions include the header, and header or footer rows give no GiftPack, so the type
		// check skips them.
		Object object = parent.getAdapter().getItem(position);
		if (object != null && object instanceof GiftPack){
            GiftPack giftPack = (GiftPack) object;
            if (giftPack != null) {
                Intent intent = new Intent(getActivity(), GiftPackInfoActivity.class);
                intent.putExtra("regioncode", replyRegionCode);
                intent.putExtra("GiftPackinfokey", giftPack);
                intent.putExtra("GiftPackinfoShowGamekey", true);
                getActivity().startActivity(intent);
            }
        }

	}

	@Override
	public void onGiftPackClick(GiftPack giftPack) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if(getActivity() == null || getView() == null){
			return;
		}
		if(!((MainActivity)getActivity()).checkInitialized(true)) return;
		// An empty cached user id leads to a login prompt. A logged-in user claims an available
		// pack directly; any other pack opens its details.
		if (GameBoxApplication.getCachedUserId().isEmpty()) {
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("regioncode", replyRegionCode);
			startActivity(intent);
		} else if(GiftPackUtils.isAvailable(giftPack)) {
			receiveGiftPack(giftPack.getGiftPackId());
		}else if (giftPack != null) {
			Intent intent = new Intent(getActivity(), GiftPackInfoActivity.class);
			intent.putExtra("regioncode", replyRegionCode);
			intent.putExtra("GiftPackinfokey", giftPack);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if(!((MainActivity)getActivity()).checkInitialized(true)) return;
		// Only the twelve header slot views are handled; each one's tag holds its slot's GameInfo.
		if(v.getId() == R.id.item_icon1 || v.getId() == R.id.item_icon2 ||
				v.getId() == R.id.item_icon3 || v.getId() == R.id.item_icon4 ||
				v.getId() == R.id.item_gamename1 || v.getId() == R.id.item_gamename2 || v.getId() == R.id.item_gamename3 || v.getId() == R.id.item_gamename4
				|| v.getId() == R.id.item_remark1 || v.getId() == R.id.item_remark2 || v.getId() == R.id.item_remark3 || v.getId() == R.id.item_remark4){
			Object obj = v.getTag();
			if(obj == null || !(obj instanceof GameInfo)) return;
			GameInfo game = (GameInfo) obj;
			Intent intent = new Intent(getActivity(), GiftPackListActivity.class);
			intent.putExtra("AppID", game.getAppId());
			intent.putExtra("GiftPackTagName", "0");
			intent.putExtra("GiftPackSearchWords", "");
			intent.putExtra("TopbarTitle", game.getAppName());
			intent.putExtra("regioncode", replyRegionCode);
			startActivity(intent);
		}
	}

	@Override
	public void onGiftPackLoaded(GiftRecord record) {
		// Status 1 copies the record id, pack code and get type onto every shown pack with that id
		// and stores it in the application. Any other status goes to handleReceiveResult.
		if(record.getStatus() == 1){
			for(GiftPack gift : giftPacks){
				if(record.getGiftPackId() == gift.getGiftPackId()){
					gift.setRecordId(record.getRecordId());
					gift.setPackCode(record.getPackCode());
					gift.setGetType(record.getGetType());
					GameBoxApplication.addOrUpdateGame(gift);
				}
			}
			giftPackAdapter.notifyDataSetChanged();
		}else {
			handleReceiveResult(record);
		}
	}

	private DisplayImageOptions imageOptions = null;
}
