/*
 * Builds the home page as a vertical stack of module views, one per item in the recommended-games
 * list held by GameBoxApplication. onActivityCreated reads the region code from the host intent,
 * looks up the views, shows the progress view and calls loadModules. loadModules releases and
 * removes old modules, creates a ModuleView for each item by its type id, and then gives every
 * module the region code through updateModules. Each module gets this fragment as its
 * ModuleListener, so onFinished can stop the spinner and hide the progress view. Pull-to-refresh
 * and refreshModules only re-send the region code; they do not rebuild the views. The scroll
 * offset is saved in onPause and restored in onResume.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.model.ModelItem;
import com.dallerio.app.ui.view.AdModule;
import com.dallerio.app.ui.view.ArchivesAdModuleView;
import com.dallerio.app.ui.view.GameGridModuleView;
import com.dallerio.app.ui.view.GameIrregularModule;
import com.dallerio.app.ui.view.GameListModule;
import com.dallerio.app.ui.view.GameVideoModule;
import com.dallerio.app.ui.view.GiftPackModuleView;
import com.dallerio.app.ui.view.GiftPackGridModuleView;
import com.dallerio.app.ui.view.ModuleListener;
import com.dallerio.app.ui.view.ModuleView;
import com.dallerio.app.ui.view.SingleDownloadModule;
import com.dallerio.app.ui.view.ThematicAdView;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends Fragment implements ModuleListener, RefreshListener{
	
	private View rootView;
	
	private SwipeRefreshLayout refreshLayout;//刷新套件
	
	private ScrollView scrollView;//滚动容器
	private LinearLayout moduleContainer;//模块添加的容器

	/**
	 * Items last read from GameBoxApplication.getRecommendedGames; after the first loadModules
	 * call this is never null, because a null result is replaced by an empty list.
	 */
	private List<ModelItem> modules;//保存模块
	
	/**
	 * Sent to every module and to the list screen opened by the more footer; it stays "0" unless
	 * the host intent carries a non-null regioncode extra.
	 */
	String regionCode="0";
	
	/**
	 * Vertical offset saved in onPause and restored in onResume; the default of 0 scrolls to the
	 * top on first show.
	 */
	private int scrollPosition = 0;
	private boolean	resumed = false;
	private String userAccount;//当前
	

	/**
	 * Reports true from the first onResume onward; the flag is only ever set, never cleared.
	 */
	public boolean isPageResumed() {
		return resumed;
	}

	/**
	 * Modules built by the last loadModules call, in the same order as the container;
	 * updateModules and onFinished iterate it.
	 */
	private List<ModuleView> moduleViews = new ArrayList<ModuleView>();
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private Handler handler=new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated root is cached across view recreations, so the modules already in the
		// container survive; it is detached from any old parent first because a view that has a
		// parent cannot be added again.
		if(rootView==null)
			rootView = inflater.inflate(R.layout.fragment_home, container, false);
		ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null)
	        parent.removeView(rootView);
	    
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//分区代码
		Bundle bundle = getActivity().getIntent().getExtras();
		// Each check guards the next, so a missing bundle, a missing key or a null value all leave
		// regionCode at its default.
		if(bundle!=null)
			if(bundle.containsKey("regioncode"))
				if(bundle.getString("regioncode")!=null)
					regionCode = bundle.getString("regioncode");
		
		//初始化
		initViews();
		
		// initViews must already have run, since loadModules uses moduleContainer and
		// refreshLayout; this progress view stays up until hideRefreshProgress hides it.
		getView().findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
		loadModules();
	}
	
	@Override
	public void onResume() {
		userAccount=GameBoxApplication.getCachedUserId();
		// scrollView is assigned in initViews, which onActivityCreated runs before the first
		// onResume.
		scrollView.smoothScrollTo(0, scrollPosition);
		resumed = true;
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (scrollView != null)
			scrollPosition = scrollView.getScrollY();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Each module is released on teardown, the same hook loadModules calls before
		// discarding old views.
		for (ModuleView v : moduleViews) {
			if (v != null)
				v.release();
		}
		super.onDestroy();
	}
	
	//初始化模块加载
	public void loadModules(){
		modules = GameBoxApplication.getInstance().getRecommendedGames();
		// A null list is treated as empty, so the loop adds nothing and updateModules then calls
		// requestByType(0).
		if (modules == null) {
			modules = new ArrayList<ModelItem>();
		}
		
		// Old views are released and dropped before rebuilding, so repeated calls
		// never stack duplicate modules in the container.
		for (ModuleView v : moduleViews) {
			if (v != null)
				v.release();
		}
		moduleViews.clear();
		moduleContainer.removeAllViews();
		for (ModelItem mp : modules) {
			// An item is skipped when it is null or when the activity is gone or finishing,
			// because every constructor below receives getActivity().
			if (mp != null && getActivity() != null && !getActivity().isFinishing()) {
				//根据解析的显示模块
				ModuleView view = null;
				// The type id picks the view class; 104 and 107 both give a ThematicAdView, and an
				// id with no branch leaves view null, so that item adds nothing.
				if (mp.getModelTypeId() == 100) {
					view = new AdModule(getActivity(), moduleContainer, mp.getModelTypeId(),mp.getModelId(), mp.getTitle());
				} else if (mp.getModelTypeId() == 110) {
					view = new GameVideoModule(getActivity(),moduleContainer, mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				} else if (mp.getModelTypeId() == 104) {
					view = new ThematicAdView(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				} else if (mp.getModelTypeId()==107) {
					view = new ThematicAdView(getActivity(), moduleContainer,
							mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				}else if(mp.getModelTypeId()==102){
					view = new ArchivesAdModuleView(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				} else if(mp.getModelTypeId()==101){
					view = new GameGridModuleView(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				}else if(mp.getModelTypeId()==103){
					view = new GameListModule(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				}else if(mp.getModelTypeId()==106){
					view = new GiftPackGridModuleView(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				}else if(mp.getModelTypeId()==105){
					view = new GiftPackModuleView(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				}else if(mp.getModelTypeId()==108){
					view = new GameIrregularModule(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				}else if(mp.getModelTypeId()==109){
					view = new SingleDownloadModule(getActivity(), moduleContainer,mp.getModelTypeId(), mp.getModelId(), mp.getTitle());
				}

				// Only modules that were actually built get the listener and join moduleViews,
				// which keeps the list in step with the container.
				if (view != null) {
					view.setListener(this);
					moduleViews.add(view);
					
					//获取各模块view并加入到容器中
					addModuleView(view.getView());
					//添加查看更多按钮
					if(mp.getModelTypeId()==103){
						View moreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.footer_list_more, null);
						moreFooter.setOnClickListener(new HomeMoreClickListener(this));
						addModuleView(moreFooter);
					}
				}
			}
		}
		// The swipe spinner is switched on here and switched off only in hideRefreshProgress.
		refreshLayout.setRefreshing(true);
		updateModules();
	}
 				
	//初始化控件
	@SuppressLint("ResourceAsColor")
	private void initViews() {
		this.refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
		this.refreshLayout.setOnRefreshListener(this);
		this.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
		
		this.scrollView = (ScrollView) getView().findViewById(R.id.home_layout_module_scrollview);
		this.moduleContainer = (LinearLayout) getView().findViewById(R.id.home_layout_module);
	}
	
	//更新各模块
	private void updateModules() {
		
		// An empty module list makes the application call requestByType(0); otherwise each module
		// receives the current region code.
		if (moduleViews.size() == 0) {
			GameBoxApplication.getInstance().requestByType(0);
		}
		
		for (int i = 0; i < moduleViews.size(); i++) {
			moduleViews.get(i).setRegionCode(regionCode);
		}
		
	}
	
	//添加view
	private synchronized void addModuleView(View itemView) {
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (itemView == null) {
			return;
		}
		if (itemView.getParent() != null) {
			((ViewGroup) itemView.getParent()).removeView(itemView);
		}

		moduleContainer.addView(itemView);
		
		if (moduleContainer.getChildCount() > 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		}
	}
	
	//隐藏刷新
	private void hideRefreshProgress() {
		// This guard lets late module callbacks arrive after the view is gone without touching it.
		if (getActivity() == null || getView() == null) {
			return;
		}
		refreshLayout.setRefreshing(false);
		View pView = getView().findViewById(R.id.refresh_progress);
		// Only a visible progress view is animated, so repeated calls just stop the spinner; the
		// view scales from full size to zero about its center over 100 ms.
		if (pView.getVisibility() == View.VISIBLE) {
			ScaleAnimation ma = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ma.setDuration(100);
			pView.setAnimation(ma);
			ma.startNow();
			pView.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void onRefresh() {
		updateModules();
	}
	
	public void refreshModules(){
		updateModules();
	}

	@Override
	public void onFinished() {
		// The flag latches: once any module reports isShown, later modules cannot reset it, so the
		// progress view hides when at least one module is shown. With no modules the flag stays
		// false and nothing is hidden.
		boolean allModuleFinished = false;
		for (ModuleView v : moduleViews) {
			if (allModuleFinished || v.isShown()) {
				allModuleFinished = true;
			} else {
				allModuleFinished = false;
			}
		}
		if (allModuleFinished) {
			hideRefreshProgress();
		}
	}
}
