/*
 * Lists finished downloads whose APK still exists on storage and lets the user tick entries and
 * delete them. onCreate fills the static installedPacks and binds it to a GameUpdateAdapter, which
 * keeps checked states by list position. Item clicks toggle a check and show or hide the top-bar
 * button. That button removes each checked entry's record, APK and list entry, then requests a
 * game refresh, and updateViews switches between the list and the empty layout.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GameActionListener;
import com.dallerio.app.adapter.GameUpdateAdapter;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.PreDownloadManager;
import com.dallerio.download.manager.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除安装包界面
 */
public class RemoveGamePackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GameActionListener {
	/**安装包列表、删除时使用的列表副本*/
	public static List<DownloadBean> installedPacks = new ArrayList<DownloadBean>();
	/**
	 * Copy of installedPacks taken when deletion starts, so loop indices keep matching the
	 * adapter's checked states while entries leave installedPacks.
	 */
	public static List<DownloadBean> selectedPacks = new ArrayList<DownloadBean>();
	private ListView packListView;
	private TextView completeButton;
	private GameUpdateAdapter packAdapter;
	private LinearLayout emptyLayout;
	private TextView emptyTips;
	
	
	/**
	 * loadInstalledPacks must run before initViews because the adapter is built over
	 * installedPacks. updateViews needs the adapter and views that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {//android4.4及以上版本支持沉浸式
			setTranslucentStatus(true);
			StatusBarHelper helper = new StatusBarHelper(RemoveGamePackActivity.this);
			helper.setStatusBarTintEnabled(true);
			helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
		setContentView(R.layout.activity_clear_game_pack);
		setPageTag("37");
		loadInstalledPacks();//填充安装包列表
		initViews();
		updateViews();
	}
	@TargetApi(19)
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
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		//显示标题栏
		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText(R.string.remove_game_pack_title);
		
		completeButton = (TextView) findViewById(R.id.btn_public_topbar_complete);
		completeButton.setText(R.string.remove_game_pack_btn_tip);		//删除按钮
		
		emptyLayout = (LinearLayout) findViewById(R.id.clear_game_pack_list_empty);
		emptyTips = (TextView) findViewById(R.id.clear_game_pack_list_empty_tips);
		
		//填充安装包列表
		packListView = (ListView) findViewById(R.id.clear_game_pack_list);
		packAdapter = new GameUpdateAdapter(installedPacks, this, false, true);
		packListView.setAdapter(packAdapter);
		packListView.setOnItemClickListener(this);
	}
	
	/**
	 * Clicks are dropped when StartGuard.startOnce() returns false. Back and title send a
	 * broadcast keyed by class name plus createdTime. The complete button, labelled as the delete
	 * action, runs deleteSelectedPacks.
	 */
	@Override
	public void onClick(View v) {
		if(!StartGuard.startOnce()) return;
		switch (v.getId()) {
			case R.id.btn_public_topbar_back:
			case R.id.topbar_title:
				ActivityNavigator.sendBroadcast(RemoveGamePackActivity.this, getClass().getName() + createdTime);
				break;
			case R.id.btn_public_topbar_complete:
				deleteSelectedPacks();				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		packAdapter.toggleItem(view, position);//刷新安装包列表复选框状态
		// Scans the checked states for any true entry. If none is found, the button becomes
		// INVISIBLE and keeps its space, while updateViews hides it with GONE.
		boolean flag = false;//列表中是否有项被选中
		for (int i = 0; i < installedPacks.size(); i++) {
			if (packAdapter.getCheckedStates()[i]) {
				flag = true;
				break;
			}
		}
		if (flag) {
			completeButton.setVisibility(View.VISIBLE);
		} else {
			completeButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 填充安装包列表
	 */
	private void loadInstalledPacks() {
		// Rebuilds the list from scratch, keeping only non-null finished downloads that have an
		// APK at their final URL and a non-zero app id.
		installedPacks.clear();
		DownloadRepository dmgr;
		dmgr = DownloadRepository.getInstance(this);
		ArrayList<DownloadBean> downloadBeans = dmgr.getFinished();
		if (downloadBeans != null && downloadBeans.size() > 0) {
			for (DownloadBean dlt : downloadBeans) {
				if (dlt == null) {
					continue;
				}
				if (StorageUtils.hasApk(dlt.getFinalUrl()) && dlt.getAppId() != 0) {
					installedPacks.add(dlt);
				}
			}
		}
		//删除预下载管理界面添加的应用
		if (PreDownloadManager.preDownloadItems != null && PreDownloadManager.preDownloadItems.size() > 0) {
			// For each pre-download item, only the first entry whose final URL equals the item's
			// download URL is removed. If two entries share that URL, the break leaves the second
			// one in place.
			for (GameInfo gi : PreDownloadManager.preDownloadItems) {
				for (int i = 0; i < installedPacks.size(); i++) {
					if (installedPacks.get(i).getFinalUrl().equals(gi.getDownloadUrl())) {
						installedPacks.remove(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 删除所有选中的安装包
	 */
	private void deleteSelectedPacks() {
		// Removing from installedPacks while reading checked states by position would shift
		// indices, so the loop walks a copy. With [A,B,C] and checks [false,true,true], i=1
		// removes B, i=2 still finds C, and installedPacks ends as [A].
		selectedPacks.clear();
		
		selectedPacks.addAll(installedPacks);
		for (int i = 0; i < selectedPacks.size(); i++) {
			if (packAdapter.getCheckedStates()[i]) {
				//删除下载记录
				DownloadRepository dmgr;
				dmgr = DownloadRepository.getInstance(this);
				dmgr.delete(selectedPacks.get(i));
				
				//删除安装包
				StorageUtils.deleteApk(selectedPacks.get(i).getFinalUrl());
				
				//删除内存数据
				installedPacks.remove(selectedPacks.get(i));
			}
		}
		// Checked states are reset so the next round starts unticked; then the game list refresh
		// is requested and the views are updated.
		packAdapter.refreshCheckState();
		//删除完毕后，通知刷新游戏列表
		GameDownloadHelper.requestGameRefresh(this);
		
		updateViews();
	}
	
	/**
	 * Shows the list, plus the delete button only if some entry is checked. An empty list shows
	 * the empty layout with its tip instead.
	 */
	private void updateViews() {
		if (installedPacks.size() > 0) {
			boolean flag = false;//列表中是否有项被选中
			for (int i = 0; i < installedPacks.size(); i++) {
				if (packAdapter.getCheckedStates()[i]) {
					flag = true;
					break;
				}
			}
			if (flag) {
				completeButton.setVisibility(View.VISIBLE);
			} else {
				completeButton.setVisibility(View.GONE);
			}
			emptyLayout.setVisibility(View.GONE);
		} else {
			completeButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTips.setText("暂无安装包");
		}
	}
	
	@Override
	public void onActionClick(DownloadBean downloadTask) {}
	
}
