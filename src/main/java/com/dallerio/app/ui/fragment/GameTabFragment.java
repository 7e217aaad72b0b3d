/*
 * Builds a horizontally scrolling row of tab buttons and a ViewPager of pages from the
 * application's hot game list, one page per supported module type. It also loads the game list and
 * the installed games, merges them with installed games first, and gives the result to the
 * archives and gift pack pages. InstalledGamesLoadTask runs populateTabs shortly after the
 * activity is created. GameTabSelectTask later applies a tab index stored through the static
 * setPendingTab. Selecting a tab scrolls the strip to centre its button and refreshes that page,
 * while paging slides an indicator under the tabs.
 */
package com.dallerio.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.OnPageScrollListener;
import com.dallerio.app.adapter.OnTabSelectedListener;
import com.dallerio.app.adapter.TabPagerAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.model.ModelItem;
import com.dallerio.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameTabFragment extends Fragment implements OnTabSelectedListener,
		OnPageScrollListener {

	private View rootView;
	String regionLabel;

	private HorizontalScrollView tabScrollView;
	private RadioGroup tabGroup;
	private View indicatorLayout;
	private View currentIndicatorView;
	private List<ModelItem> gameTabs;
	private List<Fragment> pageFragments = new ArrayList<Fragment>();
	private ViewPager pager;
	private TabPagerAdapter pagerAdapter;

	boolean listLoading;
	boolean installedLoading;
	List<GameInfo> gameList = new ArrayList<GameInfo>();
	List<GameInfo> installedGames = new ArrayList<GameInfo>();
	private String regionCode;
	private boolean resumed;
	/**
	 * Static, so a value set before this fragment exists is kept and read by the next instance; it
	 * returns to -1 once applied.
	 */
	private static int pendingTabIndex = -1;

	public static void setPendingTab(int index) {
		pendingTabIndex = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The inflated view is kept when the view is recreated and is detached from any earlier
		// parent, since Android throws when a view that still has a parent is added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_game, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if ( getActivity()!=null && getActivity().getIntent() != null ) {
			Bundle data = getActivity().getIntent().getExtras();
			// The region code comes from the host activity's intent extras and goes into every
			// request here; a missing or null extra leaves the field unset.
			if( data != null && data.containsKey("regioncode")
					&& data.getString("regioncode")!=null ){
				this.regionCode = data.getString("regioncode");
			}
		}
		initViews();
		// Tabs are built 100 ms later, and only if the primary request state is 1 by then.
		new Handler().postDelayed(new InstalledGamesLoadTask(this), 100);
	}

	@Override
	public void onResume() {
		resumed = true;
		// Every resume posts a pending-tab check 500 ms later, which gives populateTabs time to
		// add the buttons first.
		new Handler().postDelayed(new GameTabSelectTask(this), 500);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/********************* TOOL *******************/
	private void initViews() {
		tabScrollView = (HorizontalScrollView) getView().findViewById(R.id.game_tab_radiogroup_layout);
		tabGroup = (RadioGroup) getView().findViewById(R.id.game_tab_radiogroup);
		indicatorLayout = getView().findViewById(R.id.game_tab_radiogroup_current_layout);
		currentIndicatorView = getView().findViewById(R.id.game_tab_radiogroup_current);
		pager = (ViewPager) getView().findViewById(R.id.game_tab_content);
	}

	final void selectPendingTab() {
		// Applies the pending index only if a button exists at it, then clears it; otherwise the
		// index stays for a later call.
		if (pendingTabIndex >= 0 && tabGroup.getChildCount() > pendingTabIndex) {
			((RadioButton) tabGroup.getChildAt(pendingTabIndex)).setChecked(true);
			pendingTabIndex = -1;
		}
	}

	public void populateTabs() {
		gameTabs = GameBoxApplication.getInstance().getHotGames();
		if (gameTabs == null) {
			gameTabs = new ArrayList<ModelItem>();
		}
		// 初始化导航按钮
		tabGroup.removeAllViews();
		pageFragments.clear();
		int itemW = getResources().getDimensionPixelSize(R.dimen.public_module_tab_btn_width);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
		// The indicator container is made as wide as all tabs together; for example, three 120 px
		// tabs give 360 px. Rules and margins are copied from the old params, so only the width
		// changes.
		RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(itemW*gameTabs.size(), params.height);
		for (int i = 0; i < (params.getRules().length); i++) {
			newParams.addRule(i, params.getRules()[i]);
		}
		newParams.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
		indicatorLayout.setLayoutParams(newParams);
		for (int i = 0; i < gameTabs.size(); i++) {
			ModelItem model = gameTabs.get(i);
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getActivity()).inflate(
					R.layout.view_game_tab_type_item, tabGroup, false);
			// Button ids are indexes in gameTabs, so when a module type is skipped below, ids and
			// positions in tabGroup differ.
			radioButton.setId(i);
			radioButton.setText(model.getTitle());
			BaseFragment f = null;
			// Types 200 and 202 both map to GameListFragment; a type outside 200 to 204 gets
			// neither a button nor a page.
			if (model.getModelTypeId() == 200) {
				f = new GameListFragment();
				((GameListFragment) f).setLayoutId(model.getModelId());
			} else if (model.getModelTypeId() == 201) {
				f = new GameTagItemFragment();
				((GameTagItemFragment) f).setLayoutId(model.getModelId());
			} else if (model.getModelTypeId() == 202) {
				f = new GameListFragment();
				((GameListFragment) f).setLayoutId(model.getModelId());
			} else if (model.getModelTypeId() == 203) {
				f = new GiftPackItemFragment();
				((GiftPackItemFragment) f).setLayoutId(model.getModelId());
			} else if (model.getModelTypeId() == 204) {
				f = new GameArchivesFragment();
				((GameArchivesFragment) f).setLayoutId(model.getModelId());
			}
			if (f != null) {
				tabGroup.addView(radioButton);
				pageFragments.add(f);
			}
		}
		// 为FragmentPager设置适配器
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pageFragments, pager, tabGroup);
		pagerAdapter.setOnTabSelectedListener((OnTabSelectedListener) this);
		pagerAdapter.setOnPageScrollListener((OnPageScrollListener) this);
		// A limit of one less than the page count keeps every page alive while swiping.
		pager.setOffscreenPageLimit(pageFragments.size() - 1);

		// 初始化数据
		loadInstalledGames();
		loadGameList();

		// Checks the pending tab when a button exists at its index, otherwise the first button.
		if (tabGroup.getChildCount() > 0) {
			if (pendingTabIndex>=0 && tabGroup.getChildCount() > pendingTabIndex) {
				((RadioButton) tabGroup.getChildAt(pendingTabIndex)).setChecked(true);
				pendingTabIndex = -1;
			} else {
				((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
			}
		}
	}

	private void loadInstalledGames() {
		// With state 1 the request goes through InstalledGamesCallback; otherwise the cached reply
		// stored under "InstalledGames" is used, if there is one.
		if( GameBoxApplication.getInstance().getPrimaryRequestState() == 1 ) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("regioncode", regionCode);
			params.put("maxcount", Integer.toString(0));
			// 刷新类型
			params.put("actiontype", Integer.toString(LoadType.REFRESH.value));
			new InstalledGamesCallback(this, getActivity(), PacketConfig.code110015, params);
		} else {
			((MainActivity) getActivity()).checkInitialized(false);
			JSONObject data = AppPreferences.loadJson(getActivity(), "InstalledGames");
			if (data != null) {
				GameListResponse response = new GameListResponse(data);
				if (response != null && response.getData() != null && response.getData().getList() != null) {
					installedGames.clear();
					installedGames.addAll(response.getData().getList());
					refreshFragments();
				}
			}
			installedLoading = false;
		}
	}

	private void loadGameList() {
		if( GameBoxApplication.getInstance().getPrimaryRequestState() == 1 ) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("regioncode", regionCode);
			// 刷新类型
			params.put("actiontype", Integer.toString(LoadType.REFRESH.value));
			params.put("flagid", Integer.toString(GameInfo.CODE_201));
			params.put("appid", "0");
			params.put("typeid", "0");
			params.put("maxcount", "0");
			params.put("words", "");
			params.put("position", "2");
			new TabGameListCallback(this, getActivity(), PacketConfig.code110005, params);
		} else {
			((MainActivity) getActivity()).checkInitialized(false);
			// The cache key joins "GameList" with GameInfo.CODE_201, the same value sent as flagid
			// in the request.
			JSONObject data = AppPreferences.loadJson(getActivity(), "GameList" + GameInfo.CODE_201);
			if (data != null) {
				GameListResponse response = new GameListResponse(data);
				if (response != null && response.getData() != null && response.getData().getList() != null) {
					gameList.clear();
					gameList.addAll(response.getData().getList());
					refreshFragments();
				}
			}
			listLoading = false;
		}
	}

	final void refreshFragments() {
		// Each installed game removes the first entry in the copied list with the same package
		// name, and the installed games then go in front. For example, [A,B,C] with installed
		// [B,D] becomes [B,D,A,C]. Archives pages show the first four of the result in their
		// header, and gift pack pages get the whole list.
		List<GameInfo> origGames = new ArrayList<GameInfo>();
		if (gameList != null) {
			origGames.addAll(gameList);
			if (installedGames != null) {
				for (int i = 0; i < installedGames.size(); i++) {
					GameInfo model = installedGames.get(i);
					for (int j = 0; j < origGames.size(); j++) {
						if (model.getPackageName().equals(
								origGames.get(j).getPackageName())) {
							origGames.remove(j);
							break;
						}
					}
				}
			}
		}
		if (installedGames != null) {
			origGames.addAll(0, installedGames);
		}
		for (Fragment f : pageFragments) {
			if (f instanceof GameArchivesFragment) {
				((GameArchivesFragment) f).showHeaderGames(origGames);
			} else if (f instanceof GiftPackItemFragment) {
				((GiftPackItemFragment) f).setGiftGames(origGames);
			}
		}
	}

	/************************ OVERRIDE ************************/
	@Override
	public void onPageSelected(int position) {}

	@Override
	public void onTabSelected(RadioGroup raidoGroup, int checkedId, int page) {
		View cv = raidoGroup.findViewById(checkedId);
		int scrollX = tabScrollView.getScrollX();
		// dx is the checked button's distance from the visible left edge plus the group's padding.
		// Scrolling by dx minus half the strip width brings the button near the centre; for
		// example, left 600, scrollX 100 and width 720 scroll by 140.
		int dx = cv.getLeft() - scrollX + (raidoGroup.getPaddingLeft() + raidoGroup.getPaddingRight());
		tabScrollView.smoothScrollBy(dx - tabScrollView.getWidth() / 2, 0);
		onTabChanged();
		// The page is refreshed only when the adapter count and the page list agree, so page
		// indexes the same list the adapter uses.
		if (pagerAdapter != null && pageFragments != null && pagerAdapter.getCount() == pageFragments.size()) {
			BaseFragment fragment = (BaseFragment) pageFragments.get(page);
			fragment.refresh();
		}
	}

	@Override
	public void onScrolled(int position, float offset, int offsetPixels) {
		// The indicator moves one indicator width per page, and a negative scrollTo x shifts the
		// content right; for example, width 180 at position 1 and offset 0.5 scrolls to -270.
		int location = (int) (currentIndicatorView.getWidth() * (position + offset));
		indicatorLayout.scrollTo(-location, 0);
	}

	private void onTabChanged() {

	}

	@Override
	public void onScrollStateChanged(int state) {}

}
