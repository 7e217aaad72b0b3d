/*
 * Shows a paged list of articles fetched from the server, filtered by article type, app id, module
 * id, tag and search words read from the launch intent. onCreate reads the extras and sends a
 * refresh request. Pull-to-refresh sends another one anchored on the first item's aid, and
 * load-more sends one anchored on the last item's aid. Each request goes through
 * ArchivesListCallback. Results enter onArchivesLoaded, which merges them into archivesList,
 * updates the footer text and both anchor ids, and notifies the adapter. The refreshing and
 * loadingMore flags decide when each of the two stop methods may hide the spinners.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.adapter.ArchiveAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.ArchivesListResult;
import com.dallerio.app.model.Article;
import com.dallerio.app.model.ArticleType;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;
import cn.mibetia.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchivesListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,RefreshListener{
		
	/**
	 * Sent as the maxcount request parameter, so each request asks for at most 20 articles.
	 */
	private static final Integer pageSize = 20;
	private TextView titleView;
	private SwipeRefreshLayout refreshLayout;
	private ArchiveAdapter adapter;
	
	private View footerView;
    private TextView footerTextView;
    
	/**
	 * Set to true when a page returns fewer articles than its maxCount, and picks the footer's "no
	 * more" text.
	 */
	boolean noMore = false;
	
	/**
	 * Backing list handed to ArchiveAdapter. It is changed in place and then notifyDataSetChanged
	 * is called, so the field must keep pointing at this same list.
	 */
	private List<Article> archivesList = new ArrayList<Article>();
	
	boolean refreshing = false;
	boolean loadingMore = false;
	
	/**
	 * Aid of the first list item after each load, or 0 until something is loaded. Refreshes send
	 * firstId, and load-more sends lastId.
	 */
	private int firstId = 0;
    private int lastId = 0;
    private int archivesType = 0;
    private int appId = 0;
    private String tagName = "";
    private String searchWords = "";
    
    private String topbarTitle = "";
    private int moduleId = 0;
    private String regionCode = "0";
    
    String regionCodeForInfo = "0";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_archives_list);
		
		setPageTag("7");
		
		initViews();	
		// Every extra is optional, and a missing key leaves the field's default. regioncode is
		// taken only when its value is non-null.
		Bundle extras=getIntent().getExtras();
		if (extras != null) {
			
			if (extras.containsKey("regioncode")) {
				
				
				if(extras.getString("regioncode") != null){
					
					regionCode = extras.getString("regioncode");
				}
			}
			
			if(extras.containsKey("ArchivesType")){
				archivesType=extras.getInt("ArchivesType",0);
			}
			if(extras.containsKey("AppID")){
				appId=extras.getInt("AppID",0);
			}
			if(extras.containsKey("ArchivesTagName")){
				tagName=extras.getString("ArchivesTagName");
			}
			if(extras.containsKey("ArchivesSearchWords")){
				searchWords = extras.getString("ArchivesSearchWords");
			}
			if(extras.containsKey("TopbarTitle")){
				topbarTitle=extras.getString("TopbarTitle");
			}
			if(extras.containsKey("ArchivesModuleID")){
				moduleId = extras.getInt("ArchivesModuleID");
			}
		}
		// initViews must already have run because titleView and refreshLayout are used here. A
		// non-empty title from the server later replaces this one.
		titleView.setText(topbarTitle);
		findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(true);
		// The first request passes firstId, which is still 0 because nothing is loaded yet.
		refreshArchives(firstId, ArticleType.fromId(archivesType), appId);
		    
	}

	/**
	 * Links the title view, the swipe layout (with this activity as its refresh listener) and the
	 * list, which gets a loading footer, the adapter and a scroll listener. The footer is added
	 * before setAdapter.
	 */
	@SuppressLint("ResourceAsColor")
	private void initViews () {
		
		titleView = (TextView)findViewById(R.id.topbar_title);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(
				R.color.public_refresh_scheme_backgroup_color);
		ListView listView = (ListView) findViewById(R.id.archives_list);
		
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_public_list_loading, null);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_loading_txt);
        listView.addFooterView(footerView);
        
		adapter = new ArchiveAdapter(archivesList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ArchivesScrollListener(this));
		
	}
	
	
	
	/**
	 * Stops the swipe spinner only when no load-more request is in flight.
	 */
	final void stopRefreshIfIdle() {
		
		if(!loadingMore) {
			
			refreshLayout.setRefreshing(false);
		}
	}
	
	/**
	 * Does nothing while a refresh is pending. Otherwise it stops the swipe spinner and, if the
	 * full-screen progress view still shows, shrinks it to nothing around its centre in 100 ms and
	 * then removes it. The visibility check makes later calls skip the animation.
	 */
	final void hideRefreshProgress() {
		   
		if(!refreshing) {
			
			refreshLayout.setRefreshing(false);
			
			View progress = findViewById(R.id.refresh_progress);
			if(progress.getVisibility() == View.VISIBLE) {
				
				ScaleAnimation out =  new ScaleAnimation(1, 0, 1, 0,
				        Animation.RELATIVE_TO_SELF, 0.5f,
				        Animation.RELATIVE_TO_SELF, 0.5f); 
				
		        //设置动画持续时长 
		        out.setDuration(100);
				progress.setAnimation(out);
		        out.startNow();
				progress.setVisibility(View.GONE);
			}
		}
	}
	
	final void onArchivesLoaded(ArchivesListResult archives) {
		
		if(archives != null) {

			if(!StringUtils.isEmpty(archives.getTitle())) {
				
				titleView.setText(archives.getTitle());
			}
			
			footerView.setVisibility(View.VISIBLE);
			
			// Load-more appends the page to the end of the list. For example, 12 articles returned
			// against a maxCount of 20 sets noMore to true.
			if(archives.getPage().getLoadType().equals(LoadType.LOADMORE)) {

				noMore = archives.getPage().getArchives().size() < archives.getPage().getMaxCount();
				archivesList.addAll(archives.getPage().getArchives());
			}else if(archives.getPage().getLoadType().equals(LoadType.REFRESH)) {

				// A short refresh page keeps the current items and is put in front of them, and it
				// sets noMore only when the list was empty. A full page clears the list first and
				// resets noMore. For example, a 40-item list that gets 20 of 20 back ends up
				// holding only those 20.
				if(archives.getPage().getArchives().size() < archives.getPage().getMaxCount()) {
					
					if(archivesList.size() == 0) {
						
						noMore = true;
					}
					
				}else{
					
					archivesList.clear();
					if(archivesList.size() == 0) {
						
						noMore = false;
					}

				}
				archivesList.addAll(0,archives.getPage().getArchives());
				
			}
			footerTextView.setText(noMore ? R.string.string_footer_no_more : R.string.string_footer_loading);
			// Updates the anchors from the merged list. An empty list shows the no-data text
			// instead, overriding the text set just above.
			if(archivesList.size() > 0) {
				
				firstId = archivesList.get(0).getAid();
				lastId = archivesList.get(archivesList.size() - 1).getAid();
				
			}
			else {
				footerTextView.setText(R.string.string_footer_no_date);
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	private void refreshArchives(int aid,ArticleType atype,int appId){
		
		refreshing = true;
		
		requestArchives(aid, atype, appId, moduleId, LoadType.REFRESH,tagName,searchWords);
	}
	
	private void loadMoreArchives(int aid,ArticleType atype,int appId) {
		
		loadingMore = true;
		
		requestArchives(aid, atype, appId, moduleId, LoadType.LOADMORE,tagName,searchWords);
		
	}
	
	/**
	 * Every value is sent as a string, and position is always "2". The same LoadType is sent to
	 * the server as actiontype and also given to the callback.
	 */
	private void requestArchives(int aid,ArticleType atype,int appId,int modelId,LoadType actiontype,String tagname,String words) {
		
		Map<String, String> requestParams = new HashMap<String, String>();
		
		requestParams.put("regioncode", regionCode);			
		requestParams.put("aid",Integer.toString(aid));
		requestParams.put("atype",Integer.toString(atype.typeId));
		requestParams.put("appid",Integer.toString(appId));
		requestParams.put("actiontype",Integer.toString(actiontype.value));
		requestParams.put("tagname",tagname);
		requestParams.put("maxcount",Integer.toString(pageSize));
		requestParams.put("words",words);
		requestParams.put("position","2");
		requestParams.put("modelid",Integer.toString(modelId));
		
		new ArchivesListCallback(this, this, PacketConfig.code110003, requestParams, actiontype);
	}

	@Override
	public void onRefresh() {
		
		refreshArchives(firstId, ArticleType.fromId(archivesType), appId);
	}
	
	public void onLoadMore() {
				
		// A lastId of 0 means no item is loaded, so there is no anchor to page from and only the
		// spinner is stopped.
		if(lastId == 0) {
			
			refreshLayout.setRefreshing(false);
		}
		else{
			loadMoreArchives(lastId,ArticleType.fromId(archivesType), appId);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) return;
	
		// The back button and the title both send a broadcast keyed by this class name plus
		// createdTime.
		if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title ) {
			
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + this.createdTime);

		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!StartGuard.startOnce()) return;
		// Reads from the parent's adapter because ListView wraps the adapter once a footer is
		// added. The footer row then yields null, which the instanceof check skips.
		Object listitem = parent.getAdapter().getItem(position);
	
		if(listitem != null && listitem instanceof Article) {
			
			Article ainfo = (Article)listitem;
			
			if(ainfo != null) {

				Intent intent = new Intent(this,ArchivesInfoActivity.class);	
				intent.putExtra("archivesinfokey", ainfo);
				// The game key is false for the ACTIVITY type. For other types it is true only
				// when no appId was given.
				if( archivesType == ArticleType.ACTIVITY.typeId ) {
					intent.putExtra("ArchivesInfoShowGamekey", false);
				} else
				intent.putExtra("ArchivesInfoShowGamekey", appId == 0 ? true : false);
				intent.putExtra("regioncode", regionCodeForInfo);
				startActivity(intent);
			}
		}
	}

}
