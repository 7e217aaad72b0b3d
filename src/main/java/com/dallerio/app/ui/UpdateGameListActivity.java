/*
 * Lists the games from DownloadManager's pending beans that are not being downloaded non-silently
 * right now. The list lives in the static taskList that GameUpdateAdapter shares. An
 * UpdateGameListListener receiver is registered in onCreate and unregistered in onDestroy.
 * refreshList rebuilds the list and is package-visible, so code outside this class, such as that
 * listener, can call it. When the list ends up empty, the activity's close broadcast is sent.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.GameActionListener;
import com.dallerio.app.adapter.GameUpdateAdapter;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.BaseRedPointTask;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateGameListActivity extends BaseActivity implements OnClickListener,
		GameActionListener{

	/**
	 * The list is static, so every instance shares it and it outlives the activity. refreshList
	 * clears and refills it in place, so the adapter keeps the same list.
	 */
	public static List<DownloadBean> taskList = new ArrayList<DownloadBean>();
	private ListView gameListView;
	private GameUpdateAdapter gameAdapter;
	
	private BaseRedPointTask dataLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_game_pack);
		setPageTag("3");
		
		initList();
		// initList must run first, because refreshList calls gameAdapter.
		refreshList();

		dataLoader = new UpdateGameListListener(this,this);
		// Registered here and released in onDestroy.
		dataLoader.registerReceiver();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initList() {
		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText(R.string.update_game_list_title);
		gameListView = (ListView) findViewById(R.id.clear_game_pack_list);
		gameAdapter = new GameUpdateAdapter(taskList,this,false,false);
		gameListView.setAdapter(gameAdapter);
	}

	@Override
	public void onClick(View v) {
		if(!StartGuard.startOnce()) return;
		
		if ((v.getId() == R.id.btn_public_topbar_back) || (v.getId() == R.id.topbar_title)) {
			ActivityNavigator.sendBroadcast(this,getClass().getName()+createdTime);
		}
	}
	
	final void refreshList(){
		Logger.debug("UpdateGameListActivity", "refreshList~~~~~~");
		taskList.clear();
		
		for (int i = 0; i < DownloadManager.pendingBeans.size(); i++) {
			taskList.add(DownloadManager.pendingBeans.get(i));
		}
		// For each running task that is not silent, at most one taskList entry with the same app
		// id is removed, because the break ends the search. For example, if two pending beans
		// share an app id, only the first is removed.
		for (int i = 0; i < DownloadManager.runningTasks.size(); i++) {
			for (int j = 0; j < taskList.size(); j++) {
				if((taskList.get(j).getAppId() == DownloadManager.runningTasks.get(i).downloadInfo.getAppId())&& !DownloadManager.runningTasks.get(i).downloadInfo.isSilent()){//正在非静默下载的游戏从列表中移除
					taskList.remove(j);
					break;
				}
			}
			
		}

		Logger.debug("UpdateGameListActivity", "refreshList size~~~~~~"+taskList.size());
		
		gameAdapter.refreshCheckState();
		// An empty list right after a rebuild sends the close broadcast.
		if (taskList.size() <= 0) {
			ActivityNavigator.sendBroadcast(this,getClass().getName()+createdTime);
		}
	}
	
	@Override
	public void onActionClick(DownloadBean info) {
		if(!StartGuard.startOnce()) return;
		
		// When a final URL is set and its APK is already stored, the APK is installed instead of
		// starting the download step.
		if (!StringUtils.isEmpty(info.getFinalUrl()) && StorageUtils.hasApk(info.getFinalUrl())) {
			GameBoxApplication.installApk(StorageUtils.getApkPath(info.getFinalUrl()));
		}else if (info != null) {
			// After the download helper is called, the first taskList entry with this app id is
			// removed.
			GameDownloadHelper.onGameMainBtnClickOperate(this, GameDownloadHelper.toGameInfo(info), 1, 0, 0, "");
			for (int i = 0; i < taskList.size(); i++) {//更新列表
				if(taskList.get(i).getAppId() == info.getAppId()){
					taskList.remove(i);
					break;
				}
			}
		}
		
		// Sends the close broadcast only when HttpUtil.getNetworkType returns 1 and no entries are
		// left.
		if ((HttpUtil.getNetworkType(this) == 1)&&taskList.size() <= 0) {
			ActivityNavigator.sendBroadcast(this,getClass().getName()+createdTime);
		}
	}
	
	@Override
	public void onDestroy() {
		// The receiver is unregistered before super.onDestroy, and the field is cleared so this
		// runs only once.
		if (dataLoader != null) {
			dataLoader.unregisterReceiver();
			dataLoader = null;
		}
		super.onDestroy();
	}
}
