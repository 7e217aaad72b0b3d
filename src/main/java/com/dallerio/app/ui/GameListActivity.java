/*
 * Shows a paged list of games filtered by flag, search words, region and tag, all read from the
 * launching intent's extras. onCreate builds the views, registers two receivers, then either lays
 * out tag radio buttons from a TagNode through initTags (which issues the first refresh), asks for
 * recommendations for a bare tag id, or falls back to requestRefresh. Pull-to-refresh, load-more
 * and tag changes all end in requestGames, which builds a parameter map and hands it to a page
 * callback. List data, page counters and the refreshing/loadingMore flags are package-visible, and
 * the activity itself is passed to the receiver, callback and scroll-listener objects;
 * finishRefresh and finishLoadMore stop the spinner only after the matching flag is cleared.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GameByTagAdapter;
import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.model.TagNode;
import com.dallerio.app.receiver.BaseActionReceiver;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.GridRadioGroup;
import com.dallerio.app.view.TagCheckListener;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GameItemActionListener, RefreshListener, TagCheckListener {

	static final byte[] lockBytes = new byte[1];
	/**
	 * Sent as "maxcount" with every page request.
	 */
	private static final Integer PAGE_SIZE = 20;
	private DownloadReceiver gameReceiver;
	private BaseActionReceiver tagReceiver;
	private TitleOneTextView titleBar;
	private SwipeRefreshLayout refreshLayout;
	private GridRadioGroup tagLayout;

	ListView gameListView;
	GameByTagAdapter gameAdapter;
	View footerView;
	TextView footerText;

	/**
	 * Filled from the "GameTagKey" extra; when present, its children become the tag buttons.
	 */
	TagNode tagNode;
	// 已经选中的service Tag ID
	private int checkedTagId;
	/**
	 * Chooses the footer text; onItemChecked resets it so a new tag starts in the loading state.
	 */
	boolean noMore = false;
	List<GameInfo> games = new ArrayList<GameInfo>();

	private int allTagId = 0;

	boolean refreshing = false;
	boolean loadingMore = false;

	/**
	 * Page counters sent as the "appid" parameter; a tag change resets both to 0.
	 */
	int refreshPage = 0;
	int loadMorePage = 0;

	private int gameFlagId = 0;
	private int gameTypeId = 0;

	private String searchWords = "";

	String topbarTitle = "";

	private int gameSort = 0;
	/**
	 * regionCode is sent with every request, while selectedRegion is what gets forwarded to
	 * RechargeActivity.
	 */
	String regionCode = "0";
	String selectedRegion = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);

			StatusBarHelper tintManager = new StatusBarHelper(this);

			tintManager.setStatusBarTintEnabled(true);

			tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
		setContentView(R.layout.activity_game_list);

		topbarTitle = getString(R.string.itle_game_list);

		setPageTag("6");

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// Both checks keep the default "0" when the extra is absent or holds null.
			if (b.containsKey("regioncode") && b.getString("regioncode") != null) {
				regionCode = b.getString("regioncode");
			}
			if (b.containsKey("GameFlagID")) {
				gameFlagId = b.getInt("GameFlagID", 0);
			}
			if (b.containsKey("GameTypeID")) {
				gameTypeId = b.getInt("GameTypeID", 0);
			}
			if (b.containsKey("GameSearchWords")) {
				searchWords = b.getString("GameSearchWords");
			}
			if (b.containsKey("TopbarTitle")) {
				topbarTitle = b.getString("TopbarTitle");
			}

			if (b.containsKey("GameTagKey")) {
				tagNode = (TagNode) b.getSerializable("GameTagKey");
			}
			if (b.containsKey("GameTagCheckedKey")) {
				checkedTagId = b.getInt("GameTagCheckedKey");
			}
		}

		initViews();

		gameReceiver = new GameListDownloadReceiver(this, this);
		gameReceiver.registerReceiver();
		tagReceiver = new GameListActionReceiver(this, this);
		tagReceiver.registerReceiver();

		// The spinner is shown before any request; initTags returns true when it has already
		// issued one, so the fallback refresh runs only otherwise and the first page is never
		// requested twice.
		findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(true);

		if (!initTags()) {
			requestRefresh();
		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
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

	/**
	 * Walks the tree depth-first in child order, which matches the order initTags added the rows,
	 * so list index equals button position; separator views that are neither buttons nor groups
	 * are skipped.
	 */
	private List<RadioButton> collectRadioButtons(ViewGroup vg) {
		List<RadioButton> rbList = new ArrayList<RadioButton>();

		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v instanceof RadioButton) {
				rbList.add((RadioButton) v);
			} else if (v instanceof ViewGroup) {
				rbList.addAll(collectRadioButtons(((ViewGroup) v)));
			}
		}
		return rbList;
	}

	@Override
	protected void onDestroy() {

		// Each receiver is unregistered once and the field nulled, so a second call does nothing.
		if (gameReceiver != null) {
			gameReceiver.unregisterReceiver();
			gameReceiver = null;
		}

		if (tagReceiver != null) {
			tagReceiver.unregisterReceiver();
			tagReceiver = null;
		}

		super.onDestroy();

	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {

		titleBar = (TitleOneTextView) this.findViewById(R.id.title);
		titleBar.setTitle(topbarTitle);

		refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);

		tagLayout = (GridRadioGroup) this.findViewById(R.id.tag_layout);
		tagLayout.setOnCheckedChangeListener(this);

		gameListView = (ListView) this.findViewById(R.id.game_list);
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_public_list_loading, null);
		footerText = (TextView) footerView.findViewById(R.id.footer_loading_txt);
		// The footer is added before setAdapter so the list wraps the adapter with footer support
		// on older platform versions.
		gameListView.addFooterView(footerView);
		gameAdapter = new GameByTagAdapter(games, this, false, false, false);

		gameListView.setAdapter(gameAdapter);
		gameListView.setOnItemClickListener(this);
		gameListView.setOnScrollListener(new GameListScrollListener(this));

	}

	private void requestRefresh() {
		refreshing = true;
		requestGames(refreshPage, gameFlagId, gameTypeId, checkedTagId, allTagId, gameSort, searchWords, LoadType.REFRESH);
	}

	private void requestLoadMore() {
		loadingMore = true;
		requestGames(loadMorePage, gameFlagId, gameTypeId, checkedTagId, allTagId, gameSort, searchWords, LoadType.LOADMORE);
	}

	/**
	 * Stops the spinner only once loadingMore has been cleared, so a caller must reset the flag
	 * first.
	 */
	final void finishLoadMore() {
		if (!loadingMore) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Same rule for refreshing; the first finished refresh also shrinks the full-screen progress
	 * view to its centre over 100 ms and hides it, and later calls skip that because it is already
	 * GONE.
	 */
	final void finishRefresh() {
		if (!refreshing) {
			refreshLayout.setRefreshing(false);
			View progressView = (View) findViewById(R.id.refresh_progress);
			if (progressView.getVisibility() == View.VISIBLE) {
				ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(100);
				progressView.setAnimation(anim);
				anim.startNow();
				progressView.setVisibility(View.GONE);
			}
		}
	}

	final boolean initTags() {

		boolean isTagInited = false;

		if (tagNode != null) {

			tagLayout.removeAllViews();

			// With no preselected tag, the root id is used, which is also the id given to the
			// "all" button.
			if (checkedTagId == 0) {
				checkedTagId = tagNode.a();
			}

			if (tagNode.e() != null) {

				allTagId = tagNode.a();
				// one extra button for "all", four buttons per row
				int lineCount = (tagNode.e().size() + 1) / 4;
				if ((tagNode.e().size() + 1) % 4 != 0) {
					lineCount++;
				}
				for (int i = 0; i < lineCount; i++) {
					View item = LayoutInflater.from(this).inflate(R.layout.view_game_list_radio_tag, tagLayout, false);
					tagLayout.addView(item);

					View line = LayoutInflater.from(this).inflate(R.layout.view_public_line_horizontal, tagLayout, false);
					tagLayout.addView(line);
				}

				// Index 0 is the "all" button and index i maps to child i - 1.
				List<RadioButton> rbList = collectRadioButtons(tagLayout);

				int groupKeyCount = tagNode.e().size();

				for (int i = 0; i < rbList.size(); i++) {
					RadioButton rb = rbList.get(i);

					if (i == 0) {
						rb.setId(tagNode.a());
						rb.setText("全部");

						if (checkedTagId == tagNode.a()) {
							rb.setChecked(true);
							checkedTagId = tagNode.a();
						}

					} else {
						// Spare slots are made INVISIBLE rather than GONE so they keep their space
						// and the last row stays aligned.
						if (i <= groupKeyCount) {
							rb.setId(tagNode.e().get(i - 1).a());
							rb.setText(tagNode.e().get(i - 1).b());

							if (checkedTagId == tagNode.e().get(i - 1).a()) {
								rb.setChecked(true);
							}

						} else {
							// 设置 透明
							rb.setVisibility(View.INVISIBLE);
						}

					}

				}

			}

			// A refresh is requested whenever a TagNode exists, even if it has no children and no
			// buttons were built.
			requestRefresh();

			isTagInited = true;

		} else {

			// Without a TagNode, only a preselected tag id triggers a recommendation request;
			// returning true stops onCreate from also refreshing.
			if (checkedTagId != 0) {
				requestRecommend(checkedTagId);
				isTagInited = true;
			}

		}

		return isTagInited;

	}

	// 请求游戏列表
	private void requestGames(int appid, int selectedgameflagid, int selectedgametypeid, int selectedgametagid, int gametagid, int gamesort, String gamesearchword,
			LoadType type) {

		// The page counter travels under the "appid" key; the type value tells the server whether
		// this is a refresh or load-more.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", Integer.toString(appid));
		params.put("actiontype", Integer.toString(type.value));
		params.put("maxcount", Integer.toString(PAGE_SIZE));
		params.put("flagid", Integer.toString(selectedgameflagid));
		params.put("tagid", Integer.toString(selectedgametagid));
		params.put("words", gamesearchword);
		params.put("regioncode", regionCode);

		// The request is handed off by constructing the callback; no reference to it is kept here.
		new GameListPageCallback(this, this, PacketConfig.code110005, params, type);

	}

	private void requestRecommend(int tagid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("tagid", Integer.toString(tagid));
		params.put("regioncode", regionCode);
		new GameListRecommendCallback(this, this, PacketConfig.code110027, params);

	}

	@Override
	public void onRefresh() {
		requestRefresh();
	}

	/**
	 * While loadMorePage is still 0, as after a tag change, no request is sent and only the
	 * spinner is stopped.
	 */
	public void onLoadMore() {
		if (loadMorePage == 0) {
			refreshLayout.setRefreshing(false);
		} else {
			requestLoadMore();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRaidersClick(GameInfo gameInfo) {

	}

	@Override
	public void onGiftClick(GameInfo gameInfo) {

	}

	@Override
	public void onBbsClick(GameInfo gameInfo) {

	}

	@Override
	public void onUninstallClick(GameInfo gameInfo) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// When StartGuard.startOnce() returns false the click is dropped, which keeps rapid taps
		// from opening several detail screens.
		if (!StartGuard.startOnce()) {
			return;
		}

		// The item comes from the list's own adapter because the footer row makes it a wrapper;
		// the footer position yields no GameInfo and is ignored by the type check.
		Object obj = adapterView.getAdapter().getItem(position);

		if (obj != null && obj instanceof GameInfo) {

			GameInfo info = (GameInfo) obj;

			if (info != null) {

				Intent intent = new Intent(this, RechargeActivity.class);
				intent.putExtra("gameinfokey", info);
				intent.putExtra("regioncode", selectedRegion);
				this.startActivity(intent);

			}

		}

	}

	@Override
	public void onPrefectureClick(GameInfo g) {

	}

	@Override
	public void onItemChecked(GridRadioGroup group, int checkedId) {
		// Tapping the tag already selected does nothing, so it causes no reload.
		if (checkedTagId == checkedId) {
			return;
		}

		noMore = false;

		footerText.setText(noMore ? R.string.string_footer_no_more : R.string.string_footer_loading);

		checkedTagId = checkedId;

		// 初始化游戏列表数据
		refreshPage = 0;
		loadMorePage = 0;
		games.clear();
		gameAdapter.notifyDataSetChanged();

		refreshLayout.setRefreshing(true);

		requestRefresh();

	}

}
