/*
 * Search screen with three parts: hot keywords fetched per page through SearchCallback, a history
 * kept as one comma-joined string in PrefsStore, and a completion list. Results appear in a
 * ViewPager of BaseModule tabs kept in step with a RadioGroup. onCreate reads regioncode, dosearch
 * and searchwords extras, builds views and adapters, and can search at once. startSearch records
 * the keyword in history, switches to the results layout and tells the current tab module to load.
 * Later tab changes re-run currentKeyword on the newly chosen tab.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.mibetia.util.PrefsStore;
import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.adapter.CompletionItem;
import com.dallerio.app.adapter.SearchCompletionAdapter;
import com.dallerio.app.adapter.SearchKeywordAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.AppInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseFragmentActivity;
import com.dallerio.app.ui.view.BaseModule;
import com.dallerio.app.ui.view.SearchResultGameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	private BroadcastReceiver searchReceiver;
	EditText searchEdit;
	View clearButton;

	private String keyword;
	private GridView hotHeaderGrid;
	private GridView hotSearchGrid;
	private GridView historyGrid;
	
	View hotSearchLayout;
	private View historyLayout;
	View beforeSearchLayout;
	View afterSearchLayout;
	View searchInputLayout;
		
	private SearchKeywordAdapter hotHeaderAdapter;
	private SearchKeywordAdapter hotAdapter;
	private SearchKeywordAdapter historyAdapter;
	private SearchCompletionAdapter completionAdapter;

	private AdapterView.OnItemClickListener completionItemClickListener = new SearchItemClickListener(this);

	/**
	 * Backing lists for the adapters, so applyHotItems clears and refills them rather than
	 * replacing them.
	 */
	private List<AppInfo> allHotItems = new ArrayList<AppInfo>();
	private List<AppInfo> hotHeaderItems = new ArrayList<AppInfo>();
	private List<AppInfo> hotItems = new ArrayList<AppInfo>();
	private List<CompletionItem> completionItems = new ArrayList<CompletionItem>();


	private String defaultKeyword = "";
	/**
	 * Last searched keyword. Empty means no search has run, and onCheckedChanged then skips
	 * reloading a tab.
	 */
	private String currentKeyword = "";

	int hotPage = 1;
	boolean searchDone = false;

	private String regionCode = "0";
	String lastRegionCode = "0";
	private TextWatcher keywordWatcher = new SearchTextWatcher(this);
	int searchCount = 0;

	private ViewPager contentPager;
	private RadioGroup tabGroup;
	// 顶部tab的背景图
	private View groupBg;
	// 顶部tab的背景图所在的layout
	private View groupLayout;

	/**
	 * Index of the shown page; startSearch renders into tabViews.get(currentPage).
	 */
	private int currentPage;

	private List<BaseModule> tabViews = new ArrayList<BaseModule>();
	
	  /**
	   * Extras are read before initViews because initViews puts keyword into the search box. With
	   * dosearch true, that text is searched immediately.
	   */
	  @SuppressLint("NewApi")
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_search);

	    setPageTag("12");
	    Bundle bundle = getIntent().getExtras();
	    boolean doSearch = false;
	    if (bundle != null) {
	      if (bundle.containsKey("regioncode") && bundle.getString("regioncode") != null) {
	        regionCode = bundle.getString("regioncode");
	      }
	      if (bundle.containsKey("dosearch")) {
	        doSearch = bundle.getBoolean("dosearch", false);
	      }

	      if (bundle.containsKey("searchwords")) {
	        keyword = bundle.getString("searchwords", "");
	      }
	    }

	    initViews();

	    searchEdit.setFocusable(true);
	    searchEdit.setFocusableInTouchMode(true);
	    searchEdit.requestFocus();

	    initAdapters();
	    
	    KeyboardUtil.hideSoftInput(this);

	    if (doSearch) {
	      doSearch();
	    }
	  }
	
	  /**
	   * Unregisters the receiver if one was set and calls onRecycle on every tab module before the
	   * base teardown.
	   */
	  @Override
	  public void onDestroy() {
		    if (this.searchReceiver != null) {
		      this.unregisterReceiver(this.searchReceiver);
		      this.searchReceiver = null;
		    }
		    if (tabViews != null) {
		      for (BaseModule module : tabViews) {
		          module.onRecycle();
		      }
		    }
		    super.onDestroy();
	  }

	  private void initViews() {
	    searchEdit = (EditText) findViewById(R.id.edit_search);
	    clearButton = findViewById(R.id.ic_edit_clear);

	    findViewById(R.id.search_hot_change_btn).setOnClickListener(this);

	    hotHeaderGrid = (GridView) findViewById(R.id.hot_search_gridView_header_id);
	    hotSearchGrid = (GridView) findViewById(R.id.hot_search_gridView_id);
	    historyGrid = (GridView) findViewById(R.id.history_search_gridView_id);

	    findViewById(R.id.search_history_clear_text_id).setOnClickListener(this);

	    bindGridItemClick(hotHeaderGrid);
	    bindGridItemClick(hotSearchGrid);
	    bindGridItemClick(historyGrid);

	    hotSearchLayout = findViewById(R.id.hot_search_layout_id);
	    historyLayout = findViewById(R.id.history_search_layout_id);

	    beforeSearchLayout = findViewById(R.id.include_layout_search_before_id);
	    afterSearchLayout = findViewById(R.id.include_layout_search_after_id);
	    searchInputLayout = findViewById(R.id.include_layout_search_input_id);
	    ListView list = (ListView) findViewById(R.id.search_completion_list);
	    completionAdapter = new SearchCompletionAdapter(completionItems);
	    list.setAdapter(completionAdapter);
	    list.setOnItemClickListener(completionItemClickListener);

	    searchEdit.setOnKeyListener(new SearchKeyListener(this));

	    searchEdit.setText(keyword);
	    Logger.log("words==========" + keyword);
	    // The watcher is attached after the initial setText, so filling in the passed keyword does
	    // not reach it.
	    searchEdit.addTextChangedListener(keywordWatcher);

	    //Tab勾选项
	    tabGroup = (RadioGroup) findViewById(R.id.search_tab_radiogroup);
	    //Tab勾选项垫层布局 位置由其内部groupBg决定
	    groupLayout = findViewById(R.id.search_tab_radiogroup_current_layout);
	    //Tab背景图
	    groupBg = findViewById(R.id.search_tab_radiogroup_current);
	    
	    contentPager = (ViewPager) findViewById(R.id.search_tab_content);
	    tabGroup.setOnCheckedChangeListener(this);
	    contentPager.setOnPageChangeListener(this);
	    tabViews.clear();

	    SearchResultGameView hotGameView = new SearchResultGameView(this);
	    tabViews.add(hotGameView);
	    
	    SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(this, tabViews);
	    contentPager.setAdapter(pagerAdapter);
	    // With a single module the limit is 0, which ViewPager raises to its minimum of 1.
	    contentPager.setOffscreenPageLimit(tabViews.size() - 1);
	    // Called by hand so the pager matches the tab the layout checks at start. currentKeyword
	    // is still empty here, so no search is started.
	    onCheckedChanged(tabGroup, tabGroup.getCheckedRadioButtonId());
	  }

	  private void initAdapters() {
	    // The header grid holds the first three hot items, matching the split in applyHotItems.
	    hotHeaderAdapter = new SearchKeywordAdapter(hotHeaderItems, 3, true);
	    hotHeaderGrid.setAdapter(hotHeaderAdapter);

	    hotAdapter = new SearchKeywordAdapter(hotItems, 6, false);
	    hotSearchGrid.setAdapter(hotAdapter);

	    loadSearchHistory();
	    loadHotWords(hotPage);

	    findViewById(R.id.btn_search_id).setOnClickListener(this);
	  }

	  final void loadSearchHistory() {
	    // An empty history string hides the section with INVISIBLE. Otherwise the adapter is
	    // created on first use and is later handed the new string.
	    String keywords = PrefsStore.getInstance(this, "SearchActivity").getString("searchwords", new String[]{""});
	    if (TextUtils.isEmpty(keywords)) {
	      historyLayout.setVisibility(View.INVISIBLE);
	    } else {
	      historyLayout.setVisibility(View.VISIBLE);
	      if (historyAdapter == null) {
	        historyAdapter = new SearchKeywordAdapter(keywords, 9);
	        historyGrid.setAdapter(historyAdapter);
	      } else {
	        historyAdapter.setKeywords(keywords);
	        historyAdapter.notifyDataSetChanged();
	      }
	    }
	  }

	  final void doSearch() {
	    String keyword = defaultKeyword;

	    // Searches the box text if non-empty, otherwise defaultKeyword, and hides the keyboard
	    // before the search starts.
	    if ((searchEdit.getText() != null) && (searchEdit.getText().toString().length() != 0)) {
	      keyword = searchEdit.getText().toString();
	    } else {
	      keyword = defaultKeyword;
	    }
	    KeyboardUtil.hideSoftInput(this);

	    startSearch(keyword, regionCode);
	  }

	  public void bindGridItemClick(GridView grid) {
	    SearchResultClickListener clickListener = new SearchResultClickListener(this);
	    grid.setOnItemClickListener(clickListener);
	  }

	  final void startSearch(String keyword, String code) {
	    	// currentKeyword is kept so tab switches can re-run this search.
	    	currentKeyword = keyword;
		    saveSearchHistory(keyword);
		    searchDone = true;
		    beforeSearchLayout.setVisibility(View.GONE);
		    searchInputLayout.setVisibility(View.GONE);
		    afterSearchLayout.setVisibility(View.VISIBLE);
		    
		    //在当前页展示搜索结果
		    tabViews.get(currentPage).setState(keyword, code);
	  }
	  
	  private void saveSearchHistory(String keyword) {
		    // Writes the keyword back into the box with the cursor at its end; this also goes
		    // through keywordWatcher.
		    searchEdit.setText(keyword);
		    searchEdit.setSelected(true);
		    if (!StringUtils.isEmpty(keyword)) {
		      searchEdit.setSelection(keyword.length());
		    }

		    String searchWords = PrefsStore.getInstance(this, "SearchActivity").getString("searchwords", new String[]{""});
		    // Saving is skipped when the keyword equals an existing comma-separated entry;
		    // otherwise it is prepended, so the newest comes first. Stored "b,a" with keyword "c"
		    // becomes "c,b,a", while "a" leaves it unchanged. keyword must be non-null, since
		    // equals is called on it.
		    String[] beforeArr = searchWords.split(",");
		    Boolean needSave = Boolean.valueOf(true);
		    if (beforeArr != null) {
		      for (int i = 0; i < beforeArr.length; i++) {
		        if (keyword.equals(beforeArr[i])) {
		          needSave = Boolean.valueOf(false);
		          break;
		        }
		      }
		    }
		    if (needSave.booleanValue()) {
		      String result = "";
		      if (!TextUtils.isEmpty(searchWords)) {
		        result = keyword + "," + searchWords;
		      } else {
		        result = keyword;
		      }
		      PrefsStore.getInstance(this, "SearchActivity").putString("searchwords", result);
		    }
	}

	/**
	 * Null hides the hot section. Otherwise, 8 items give 3 header items and 5 hot items, and 3 or
	 * fewer all go to the header, leaving the hot grid empty.
	 */
	void applyHotItems(List<AppInfo> hotSearchs) {
		if (hotSearchs != null) {
			allHotItems.clear();
			allHotItems.addAll(hotSearchs);
			hotHeaderItems.clear();
			hotItems.clear();
			if (allHotItems.size() > 3) {
				hotHeaderItems.addAll(allHotItems.subList(0, 3));
				this.hotItems.addAll(allHotItems.subList(3, allHotItems.size()));
			} else {
				hotHeaderItems.addAll(allHotItems.subList(0, allHotItems.size()));
			}
			hotHeaderAdapter.notifyDataSetChanged();
			hotAdapter.notifyDataSetChanged();
		} else {
			hotSearchLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Region and page go into the params handed to SearchCallback with the HOT_SEARCH_WORDS
	 * config.
	 */
	private void loadHotWords(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("regioncode", regionCode);
		params.put("page", Integer.toString(page));

		new SearchCallback(this, SearchActivity.this ,PacketConfig.HOT_SEARCH_WORDS, params);
	}

	@Override
	public void onClick(View v) {
		if(!StartGuard.startOnce()) return;
		switch (v.getId()) {
		case R.id.btn_public_topbar_back:
			KeyboardUtil.hideSoftInput(this);
			ActivityNavigator.sendBroadcast(SearchActivity.this, getClass().getName() + createdTime);
			break;
		case R.id.btn_search_id:
			doSearch();
			break;
		case R.id.ic_edit_clear:
			searchEdit.setText("");
			break;
		case R.id.search_history_clear_text_id:
			// History is cleared by storing an empty string, which loadSearchHistory also treats
			// as no history.
			PrefsStore.getInstance(this, "SearchActivity").putString("searchwords", "");
			historyLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.search_hot_change_btn:
			loadHotWords(hotPage);
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Moves the tab indicator with the swipe. With groupBg 200 px wide, position 0 and offset
		// 0.5 give scrollTo(-100, 0), and the negative scroll shifts the indicator 100 px right.
		groupLayout.scrollTo(-(int) (groupBg.getWidth() * (position + positionOffset)), 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Relies on RadioGroup children being in page order. Checking the button fires
		// onCheckedChanged, which reapplies the current keyword to this page.
		currentPage = position;
		RadioButton button = (RadioButton) tabGroup.getChildAt(position);
		button.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to its child index, moves the pager there and re-runs the last
		// search on that tab. An id matching no child, such as -1 when nothing is checked, changes
		// nothing.
		int index = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getId() == checkedId) {
				index = i;
				contentPager.setCurrentItem(index);
				if (!StringUtils.isEmpty(currentKeyword)) {
					tabViews.get(index).setState(currentKeyword, regionCode);
				}
			}
		}
	}
}
