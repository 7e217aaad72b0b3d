/*
 * Drives the download-management page, which has sections for updatable games, downloading games
 * and downloaded games, plus a recommended list shown only when the other three are empty.
 * refreshUpdateList rebuilds the static updatableGames from DownloadManager's pending beans, drops
 * those with a non-silent running task, and switches each section's visibility. refreshRecommend
 * filters candidateGames against downloadingGames and caps them at recommendLimit; refreshAll runs
 * both. updateBadgeCount turns the update and uninstalled counts into the saved run count and a
 * red-point broadcast. onCreate binds views and posts DownloadManageInitTask 100 ms later, and
 * onDestroy unregisters the three receivers.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.DownloadTaskListAdapter;
import com.dallerio.app.adapter.DownloadedGameListAdapter;
import com.dallerio.app.adapter.GameByTagAdapter;
import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.adapter.GameSelectListener;
import com.dallerio.app.adapter.ItemActionListener;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.BaseActionReceiver;
import com.dallerio.app.receiver.BaseRedPointTask;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

   
    /**
     * Public and static, so it is reachable from other classes and outlives this page.
     * refreshUpdateList clears and refills it on each call, and updateBadgeCount adds its size to
     * the badge total.
     */
    public static List<DownloadBean> updatableGames = new ArrayList<DownloadBean>();   // 可升级的游戏

    DownloadTaskListAdapter downloadingAdapter;
    ListView downloadingListView;
    List<GameInfo> downloadingGames = new ArrayList<GameInfo>();
    private DownloadedGameListAdapter downloadedAdapter;
    ListView downloadedListView;
    private GameByTagAdapter recommendAdapter;
    List<GameInfo> recommendGames = new ArrayList<GameInfo>();
    private RelativeLayout recommendLayout;
    private TextView recommendTitle;
    /**
     * While this is 0 or negative, refreshRecommend applies no cap.
     */
    private static int recommendLimit;
    private List<GameInfo> candidateGames = new ArrayList<GameInfo>();
    /**
     * Either flag makes refreshRecommend return without changing anything.
     */
    private boolean recommendDisabled = false;
    private boolean recommendLoading = false;
    DownloadReceiver connectivityReceiver;
    BaseRedPointTask statsReporter;
    BaseActionReceiver packageReceiver;

    DisplayImageOptions imageOptions;

    private String tag = "0";
    String regionCode = "0";

    /**
     * Each listener is built with this activity and handed to the matching adapter in initViews.
     */
    private ItemActionListener downloadingCallback = new DownloadManageClickListener(this);
    private GameSelectListener downloadedCallback = new DownloadManageRechargeListener(this);
    private GameItemActionListener recommendCallback = new DownloadManageActionListener(this);

    private LinearLayout downloadingLayout;
    private LinearLayout downloadedLayout;
    private RelativeLayout updateGameLayout;
    private ImageView updateFirstIcon;
    private ImageView updateSecondIcon;
    private TextView updateTip;

    private boolean resumed = false;

    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 4.4及以上版本设置透明状态栏并为状态栏着色
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatusBar(true);
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }		
		
        setContentView(R.layout.activity_manage);
        
        if (null != this.getIntent()) {
            Bundle bundle = this.getIntent().getExtras();
            if (null != bundle) {
                // Keeps the "0" default when the extra is missing or null.
                if (bundle.containsKey("regioncode") && null != bundle.getString("regioncode")) {
                    regionCode = bundle.getString("regioncode");
                }
            }
        }

        initViews();
        // The rest of setup runs in DownloadManageInitTask through a Handler 100 ms after
        // creation, once the views above exist.
        new Handler().postDelayed(new DownloadManageInitTask(this), 100);
    }

    @Override
    public void onResume() {
        // Set before super.onResume so isPageResumed is already true for anything triggered during the
        // resume.
        resumed = true;
        super.onResume();
        
    }

    @Override
    public void onDestroy() {
    	
        // Null checks skip receivers that were never assigned; each one is unregistered and
        // cleared before the base class is destroyed.
        if (null != connectivityReceiver) {
            connectivityReceiver.unregisterReceiver();
            connectivityReceiver = null;
        }

        if (null != statsReporter) {
            statsReporter.unregisterReceiver();
            statsReporter = null;
        }

        if (null != packageReceiver) {
            packageReceiver.unregisterReceiver();
            packageReceiver = null;
        }
        onRecycle();
        
        super.onDestroy();
    }

    public void refreshUpdateList(){
        // Rebuilt from scratch as a copy of DownloadManager.pendingBeans, minus entries whose app
        // is being downloaded non-silently.
        updatableGames.clear();
        // 先检测当前是否需要更新
        for (int i = 0; i < DownloadManager.pendingBeans.size(); i++) {
            updatableGames.add(DownloadManager.pendingBeans.get(i));
        }

        // For each non-silent running task, removes the first entry with the same app id. For
        // example, pending A, B and C with B running leaves A and C.
        for (int i = 0; i < DownloadManager.runningTasks.size(); i++) {
        	for(int j = 0; j < updatableGames.size(); j++){
        		 if (updatableGames.get(j).getAppId() == DownloadManager.runningTasks.get(i).downloadInfo.getAppId() && !DownloadManager.runningTasks.get(i).downloadInfo.isSilent()) {
                     updatableGames.remove(j);
                     break;
        		 }
        	}
           
        }
        // One entry shows one icon. Two or more show the first two icons, and three or more use
        // the tips_update_game string with the count.
        if (updatableGames.size() > 0) {
            updateGameLayout.setVisibility(View.VISIBLE);
            if(updatableGames.size() == 1){
            	ImageLoader.getInstance().displayImage(updatableGames.get(0).getIconUrl(), updateFirstIcon, imageOptions);
            	updateFirstIcon.setVisibility(View.VISIBLE);
            	updateSecondIcon.setVisibility(View.GONE);
            	updateTip.setText("1款游戏可更新");
            }else if(updatableGames.size() == 2){
            	updateFirstIcon.setVisibility(View.VISIBLE);
            	updateSecondIcon.setVisibility(View.VISIBLE);
            	ImageLoader.getInstance().displayImage(updatableGames.get(0).getIconUrl(), updateFirstIcon, imageOptions);
            	ImageLoader.getInstance().displayImage(updatableGames.get(1).getIconUrl(), updateSecondIcon, imageOptions);
            	updateTip.setText("2款游戏可更新");
            }else{
            	updateFirstIcon.setVisibility(View.VISIBLE);
            	updateSecondIcon.setVisibility(View.VISIBLE);            	
            	ImageLoader.getInstance().displayImage(updatableGames.get(0).getIconUrl(), updateFirstIcon, imageOptions);
            	ImageLoader.getInstance().displayImage(updatableGames.get(1).getIconUrl(), updateSecondIcon, imageOptions);
            	updateTip.setText(getString(R.string.tips_update_game, updatableGames.size()));
            }
        } else {
            updateGameLayout.setVisibility(View.GONE);
        }
    	// Each list section is shown and refreshed only when its count from GameDownloadHelper is
    	// above zero.
    	if(GameDownloadHelper.countUnfinished() > 0){ 
    		downloadedLayout.setVisibility(View.VISIBLE);
    		downloadedAdapter.refresh();
    	}else{
    		downloadedLayout.setVisibility(View.GONE);
    	}
        if (GameDownloadHelper.countActiveDownloads() > 0) {
            downloadingLayout.setVisibility(View.VISIBLE);
            downloadingAdapter.refresh();
        } else {
            downloadingLayout.setVisibility(View.GONE);
        }
        // When the unfinished, active and update counts are all zero, the page scrolls to the top
        // and shows the recommendations with the other sections hidden.
        if((GameDownloadHelper.countUnfinished() == 0)&& GameDownloadHelper.countActiveDownloads() == 0 && updatableGames.size() == 0){
        	recommendLayout.setVisibility(View.VISIBLE);
        	ScrollView scrollView = (ScrollView)findViewById(R.id.game_list_layout);
        	scrollView.smoothScrollTo(0, 0);
        	recommendAdapter.refresh();
        	updateGameLayout.setVisibility(View.GONE);
        	downloadingLayout.setVisibility(View.GONE);
        	updateGameLayout.setVisibility(View.GONE);
        }else{
        	recommendLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceAsColor") private void initViews() {
        ((TextView) findViewById(R.id.topbar_title)).setText("下载管理");

        // 可更新游戏
        updateGameLayout = (RelativeLayout)findViewById(R.id.update_game_layout);
        updateFirstIcon = (ImageView)findViewById(R.id.update_game_first_icon);
        updateSecondIcon = (ImageView)findViewById(R.id.update_game_second_icon);
        updateTip = (TextView)findViewById(R.id.update_game_tip);
        updateGameLayout.setOnClickListener(this);

        // 正在下载
        downloadingLayout = (LinearLayout)findViewById(R.id.downloading_game_list_layout);
        downloadingListView = (ListView)findViewById(R.id.downloading_game_list);
        downloadingAdapter = new DownloadTaskListAdapter(downloadingCallback, false, false);
        downloadingListView.setAdapter(downloadingAdapter);
        // Item clicks go to onItemClick, while long clicks are handed to the adapters themselves.
        downloadingListView.setOnItemClickListener(this);
        downloadingListView.setOnItemLongClickListener(downloadingAdapter);
        
        //下载完成(待安装)
        downloadedLayout = (LinearLayout)findViewById(R.id.downloaded_game_list_layout);
        downloadedListView = (ListView)findViewById(R.id.downloaded_game_list);
        downloadedAdapter = new DownloadedGameListAdapter(this, downloadedCallback, false, false);
        downloadedListView.setAdapter(downloadedAdapter);
        downloadedListView.setOnItemClickListener(this);
        downloadedListView.setOnItemLongClickListener(downloadedAdapter);
        // 推荐游戏
        recommendLayout = (RelativeLayout)findViewById(R.id.recommendation_game_list_layout);
        recommendTitle = (TextView)findViewById(R.id.recommendation_game_listmodule_title);
        // Receives recommendGames; refreshRecommend clears and refills that same list object
        // before calling refresh.
        recommendAdapter = new GameByTagAdapter(recommendGames, recommendCallback, false, false, false);
        recommendAdapter.refresh();
    }

    private void refreshRecommend() {
        if (recommendLoading || recommendDisabled) {
            return;
        }

        // 过滤已下载的游戏
        for (int i = 0; i < downloadingGames.size(); i++) {
            // For each downloading game, removes the first candidate with the same package name.
            // candidateGames itself is changed, so the filtering carries into later calls.
            for (int j = 0; j < candidateGames.size(); j++) {
                if (downloadingGames.get(i).getPackageName().equals(candidateGames.get(j).getPackageName())) {
                    candidateGames.remove(j);
                    break;
                }
            }
        }

        List<GameInfo> freshRecommendGames = candidateGames;
        // With a positive limit and more candidates than that limit, such as limit 4 and 6
        // candidates, the first 4 are copied; otherwise the whole candidate list is used.
        if (recommendLimit > 0) {
            freshRecommendGames = new ArrayList<GameInfo>();
            if (candidateGames.size() > recommendLimit) {
                freshRecommendGames.addAll(candidateGames.subList(0, recommendLimit));
            } else {
                freshRecommendGames = candidateGames;
            }
        }

        // Cleared and refilled rather than replaced, which keeps the list object the adapter was
        // given.
        recommendGames.clear();
        recommendGames.addAll(freshRecommendGames);

        // Download state is attached to the chosen games before the adapter redraws.
        GameDownloadHelper.bindDownloadInfo(recommendGames); // 绑定下载信息

        recommendAdapter.refresh();
    }

    final void refreshAll() {
        // Recommendations are rebuilt first, and then refreshUpdateList decides which sections are
        // visible, the recommendation section included.
        refreshRecommend();
        refreshUpdateList();
       
    }
    
    
    public void onRefreshDone() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_game_layout) {
            // 可更新的游戏列表
            startActivity(new Intent(DownloadManageActivity.this, UpdateGameListActivity.class));

        } else if (v.getId() == R.id.btn_public_topbar_back
                || v.getId() == R.id.topbar_title) {
            // 返回
            ActivityNavigator.sendBroadcast(DownloadManageActivity.this, getClass().getName() + createdTime);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes the click to the adapter of the list it came from; the position is relative to
        // that list.
        if (parent.equals(downloadedListView)) {
            downloadedAdapter.onItemSelected(view, position);

        } else if (parent.equals(downloadingListView)) {
        	 downloadingAdapter.onItemSelected(view, position);
        }
    }

    final void updateBadgeCount() {
        // The badge total is uninstalled downloads plus updatable games, so 2 and 3 give 5. It is
        // saved through GameBoxApplication, and a red-point broadcast follows.
        int count = GameDownloadHelper.countUninstalledDownloads(this) + updatableGames.size();
        GameBoxApplication.saveRunCount(count);
        Logger.debug("TabManageFragment", "total msg ==" + GameBoxApplication.getRunCount());
        BaseRedPointTask.sendBroadcast(this);
    }
    
    @TargetApi(19) 
	private void setTranslucentStatusBar(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// were; setAttributes applies the change.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

    final void onStateChanged() {
    }

    private void onRecycle() {

    }

}
