/*
 * Shows the user's account page: role badge and name, referral code, integral and cash figures,
 * and buttons that open the login, withdrawal, income, records, member and sharing screens.
 * onCreateView tints the status bar and caches the root view; onActivityCreated reads the region
 * code, looks up the views, creates the ShareManager and prompts a signed-out user to log in. Each
 * onResume posts an InformationRefreshTask, which 300 ms later calls requestIntegralInfo; that
 * either creates a UserInfoCallback or resets the views to the signed-out state. bindUserInfo lays
 * out the views by role from the userInfo field and issues the share-config request. onResult
 * turns the reply into the cached ShareInfo that the share button uses.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.mibetia.util.PrefsStore;
import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.tencent.mm.sdk.platformtools.Log;
import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.ShareModleBean;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.BindingPhoneActivity;
import com.dallerio.app.ui.LoginActivity;
import com.dallerio.app.ui.MyMembersActivity;
import com.dallerio.app.ui.PresentRecordActivity;
import com.dallerio.app.ui.ProfitListActivity;
import com.dallerio.app.ui.ProfitToCashActivity;
import com.dallerio.app.ui.dialog.DialogDismissCallback;
import com.dallerio.app.ui.dialog.GuideOverlay;
import com.dallerio.app.ui.dialog.InformationTipsDialog;
import com.dallerio.app.ui.view.ModuleListener;
import com.dallerio.app.ui.view.ModuleView;
import com.dallerio.app.view.beta.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InformationFragment extends Fragment implements View.OnClickListener, ResultCallback, ModuleListener, RefreshListener{
	
	private View rootView;
	/**
	 * Stays "0" unless the host intent has a non-null regioncode extra; it is forwarded to
	 * LoginActivity and to the modules.
	 */
	private String regionCode = "0";
	
	private ScrollView scrollView;
	private int scrollPosition = 0;
	private boolean	resumed = false;
	private List<ModuleView> moduleViews = new ArrayList<ModuleView>();
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private Handler handler = new Handler();
	private String userAccount;
    /**
     * Package-private and not assigned in this class; bindUserInfo reads it and needs it to be
     * non-null.
     */
    UserInfo userInfo;
	/**
	 * Preference key whose presence means bindUserInfo has already run once; bindUserInfo writes
	 * it right after checking for it.
	 */
	private String 	loginFlagKey="isLoginFlag";
	private GuideOverlay  welcomeDialog;//欢迎登录
	/**
	 * Package-private so InformationDialogListener can dismiss it; each help tap replaces it with
	 * a new dialog.
	 */
	InformationTipsDialog tipsDialog;//积分提示弹窗
	
	/**
	 * One listener instance serves every tips dialog, because it reads tipsDialog only when it is
	 * called.
	 */
	private  DialogDismissCallback dialogListener = new InformationDialogListener(this);
	
	/**
	 * Created in onActivityCreated; it must exist before requestShareInfo runs.
	 */
	ShareManager  dataRequester;
	
	private ImageView numeralImage;//角色
	private TextView descNameText;//名称
	private TextView descText;//编号
	private TextView jfyeText;//积分余额
	private TextView txyeText;//提现余额
	private TextView txjrText;//提现记录
	private TextView jfjsText;//积分结算
	private TextView zcText;//支出
	private TextView srText;//收益
	
	private TextView sybutton;//积分收益按钮
	private TextView fzbtn;//复制按钮	
	private TextView jfztText;//积分标题	

	private TextView jfmcText;
	private TextView jfdyText;//积分大于或等于
	private TextView zcjfText;
	private TextView srjfText;

	private ImageView helpImage;
	
	private View tgedtnLayout;//我的团员layout
	private View fxhykpLayout;//分享好友layout
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so the translucent, tinted status
		// bar is applied only there; this runs on every view creation, whether or not the root is
		// cached.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){  
			//透明状态栏    
			setStatusBarTranslucent(true);  
			//沉浸式状态栏  
			StatusBarHelper statusBarHelper = new StatusBarHelper(getActivity());  
			statusBarHelper.setStatusBarTintEnabled(true);  
			statusBarHelper.setStatusBarTintResource(R.color.public_topbar_backround_color);  
		} 
		
		// The root is cached across view recreations and detached from its old parent, since a
		// view that has a parent cannot be added again.
		if(rootView==null)
		   rootView = inflater.inflate(R.layout.fragment_information, container, false);
		
		
		ViewGroup parent = (ViewGroup) rootView.getParent();
	        if (parent != null) {
	            parent.removeView(rootView);
	        }
	        
		return rootView;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private   void setStatusBarTranslucent(boolean on) {    
		// Only the translucent-status bit changes: on ORs it into the flags and off ANDs with its
		// complement, leaving every other flag as it was; the attributes are then written back so
		// the window applies them.
		Window win = getActivity().getWindow();    
		WindowManager.LayoutParams winParams = win.getAttributes();    
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;    
		if (on) {        
			winParams.flags |= bits;    
		} else {        
			winParams.flags &= ~bits;    
		}    
		win.setAttributes(winParams);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//分区代码
		Bundle bundle = getActivity().getIntent().getExtras();
		if(bundle!=null)
			if(bundle.containsKey("regioncode"))
				if(bundle.getString("regioncode")!=null)
					regionCode = bundle.getString("regioncode");
		
		//初始化
		initViews();
		
		dataRequester=new ShareManager(getActivity());
		
		//获取用户账号
		userAccount=GameBoxApplication.getCachedUserId();
		
		// With no cached user id, the please-login message is posted and LoginActivity is opened
		// with the region code.
		if(StringUtils.isEmpty(userAccount))
		{
			//当前用户未登录，则弹出登录界面
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent =new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("regioncode", regionCode);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onResume() {
		//获取账号
		userAccount=GameBoxApplication.getCachedUserId();		
		// The account id is read again here, so a sign-in made in LoginActivity is seen on return;
		// scrollView was assigned in initViews before the first resume.
		scrollView.smoothScrollTo(0, scrollPosition);
		resumed = true;
		super.onResume();
		
		
		// A new Handler bound to the main thread runs InformationRefreshTask after 300 ms; several
		// quick resumes can queue several runs.
		new Handler().postDelayed(new InformationRefreshTask(this), 300);
	}
	
	@Override
	public void onPause() {
		// The null check covers a pause before initViews has run.
		if (scrollView != null)
			scrollPosition = scrollView.getScrollY();
		super.onPause();
	}
	

	
	@Override
	public void onDestroy() {
		for (ModuleView v : moduleViews) {
			if (v != null)
				v.release();
		}
		super.onDestroy();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initViews() {
		this.scrollView = (ScrollView) getView().findViewById(R.id.home_layout_module_scrollview);
		this.numeralImage = (ImageView) getView().findViewById(R.id.module_information_head);
		this.descNameText = (TextView) getView().findViewById(R.id.module_rolename);
		this.descText = (TextView) getView().findViewById(R.id.module_code);
		this.jfyeText = (TextView) getView().findViewById(R.id.integral_module_integral);
		this.txyeText = (TextView) getView().findViewById(R.id.integral_module_tixian);
		this.txjrText = (TextView) getView().findViewById(R.id.integral_module_records);
		this.zcText = (TextView) getView().findViewById(R.id.integral_module_expenses);
		this.srText= (TextView) getView().findViewById(R.id.integral_module_income);
		this.sybutton= (TextView) getView().findViewById(R.id.integral_module_income_btn);
		this.fzbtn= (TextView) getView().findViewById(R.id.module_copy_btn);
		// Both rows are cast to RelativeLayout, so the layout must declare them with that type.
		this.tgedtnLayout= (RelativeLayout) getView().findViewById(R.id.module_mymember);
		this.fxhykpLayout= (RelativeLayout) getView().findViewById(R.id.module_sharelayout);
		this.jfztText=(TextView)getView().findViewById(R.id.integral_module_integral_title);
		this.jfjsText=(TextView)getView().findViewById(R.id.integral_income_tips2);
		this.zcjfText=(TextView)getView().findViewById(R.id.integral_module_zhichu);
		this.srjfText=(TextView)getView().findViewById(R.id.integral_module_shouyi);
		this.jfmcText=(TextView)getView().findViewById(R.id.module_code_name);
		this.jfdyText=(TextView)getView().findViewById(R.id.integral_module_integral_tips);
		this.helpImage = (ImageView) getView().findViewById(R.id.module_information_help);
				
		// Nine views share this fragment as their click listener; onClick tells them apart by
		// comparing the clicked view.
		this.txyeText.setOnClickListener(this);
		this.txjrText.setOnClickListener(this);
		this.sybutton.setOnClickListener(this);
		this.tgedtnLayout.setOnClickListener(this);
		this.fxhykpLayout.setOnClickListener(this);
		this.fzbtn.setOnClickListener(this);
		this.numeralImage.setOnClickListener(this);
		this.descNameText.setOnClickListener(this);
		this.helpImage.setOnClickListener(this);
		
	}
		
	/**
	 * Runs the same step as the home page's updateModules: an empty module list calls
	 * requestByType(0), otherwise each module receives the region code; onRefresh calls it.
	 */
	private void loadModules() {
	
		//更新各模块
		if (moduleViews.size() == 0) {
			GameBoxApplication.getInstance().requestByType(0);
		}
		for (int i = 0; i < moduleViews.size(); i++) {
			moduleViews.get(i).setRegionCode(regionCode);
		}
	}
	
	
	/**
	 * Same as the home page's hide step but with no swipe spinner to stop: a visible
	 * refresh_progress scales to zero about its center over 100 ms and is marked GONE.
	 */
	private void hideRefreshProgress() {
		if (getActivity() == null || getView() == null) {
			return;
		}
		View pView = getView().findViewById(R.id.refresh_progress);
		if (pView.getVisibility() == View.VISIBLE) {
			ScaleAnimation ma = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ma.setDuration(100);
			pView.setAnimation(ma);
			ma.startNow();
			pView.setVisibility(View.GONE);
		}
	}
	
	
	final void requestIntegralInfo(){
		//获取用户信息
		if(!GameBoxApplication.getCachedUserId().isEmpty())
		{
			HashMap<String, String> params =new HashMap<String, String>();
			new UserInfoCallback(this, getActivity(), PacketConfig.code300001, params);
		}else{
			//显示未登录状态
			numeralImage.setImageResource(R.drawable.ic_mine_head_gray);
			descNameText.setText(R.string.mine_login_now_tip);

			descText.setText("");
			jfyeText.setText("");
			srText.setText("");
			zcText.setText("");
			 tgedtnLayout.setVisibility(View.GONE);
			fzbtn.setVisibility(View.GONE);
			jfmcText.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Requires userInfo to be non-null. The copy button and jfmcText are shown again first, since
	 * the signed-out state hid them.
	 */
	final void bindUserInfo(){
		this.fzbtn.setVisibility(View.VISIBLE);
		this.jfmcText.setVisibility(View.VISIBLE);		
	
		// 角色类型：0 团员，1 团长，2 人气菜鸟
		if(userInfo.getRoleType()==0){		
				this.descNameText.setText("");
				if (userInfo.getRoleName()==null||"".equals(userInfo.getRoleName())) {      
				}else{
					this.descNameText.setText(userInfo.getRoleName());
				}
				this.numeralImage.setImageResource(R.drawable.ic_tuanyuan);	
				
				this.jfztText.setVisibility(View.INVISIBLE);
				this.jfjsText.setVisibility(View.VISIBLE);
				this.zcjfText.setVisibility(View.GONE);
				this.srjfText.setVisibility(View.GONE);
				
				this.srText.setVisibility(View.GONE);
				this.zcText.setVisibility(View.GONE);
				this.tgedtnLayout.setVisibility(View.GONE);
				
				this.jfyeText.setVisibility(View.GONE);
				this.jfdyText.setVisibility(View.VISIBLE);
				
				this.jfdyText.setText(R.string.information_integral_tips1);
				this.jfjsText.setText(R.string.information_integral_tips2);
				
				if (userInfo.getIncome()==null||"".equals(userInfo.getIncome())) {      
				}else{
					this.srText.setText(userInfo.getIncome());	
				}
				if (userInfo.getExpenses()==null||"".equals(userInfo.getExpenses())) {      
				}else{
					this.zcText.setText(userInfo.getExpenses());	
				}
				
		}else if(userInfo.getRoleType()==1){
			// Role 1 shows the full set, including the integral balance and the member row that
			// leads to MyMembersActivity.
			this.descNameText.setText("");
			this.jfztText.setVisibility(View.VISIBLE);
			this.jfjsText.setVisibility(View.GONE);		
			this.zcjfText.setVisibility(View.VISIBLE);
			this.srjfText.setVisibility(View.VISIBLE);
			
			this.srText.setVisibility(View.VISIBLE);
			this.zcText.setVisibility(View.VISIBLE);
			this.tgedtnLayout.setVisibility(View.VISIBLE);
			
			this.jfyeText.setVisibility(View.VISIBLE);
			this.jfdyText.setVisibility(View.GONE);
				
			this.numeralImage.setImageResource(R.drawable.ic_tuanzhang);
			
			Log.i("APP", "mUserInfo.getRoleName() ==="+userInfo.getRoleName());
			
			if (userInfo.getRoleName()==null||"".equals(userInfo.getRoleName())) {      
			}else{
				this.descNameText.setText(userInfo.getRoleName());
			}
			
			if(!"".equals(userInfo.getIntegral())){
				this.jfztText.setVisibility(View.VISIBLE);
				// The balance text is built by string concatenation, so whatever getIntegral
				// returns is shown in its string form.
				this.jfyeText.setText(""+userInfo.getIntegral());
			}
			
			
			if (userInfo.getIncome()==null||"".equals(userInfo.getIncome())) {      
			}else{
				this.srText.setText(userInfo.getIncome());	
			}
			if (userInfo.getExpenses()==null||"".equals(userInfo.getExpenses())) {      
			}else{
				this.zcText.setText(userInfo.getExpenses());	
			}
			
		}else if(userInfo.getRoleType()==2){
			this.descNameText.setText("");
			if (userInfo.getRoleName()==null||"".equals(userInfo.getRoleName())) {      
			}else{
				this.descNameText.setText(userInfo.getRoleName());
			}
			this.numeralImage.setImageResource(R.drawable.ic_cainiao);
			this.jfztText.setVisibility(View.INVISIBLE);
			this.jfjsText.setVisibility(View.VISIBLE);
			
			this.zcjfText.setVisibility(View.GONE);
			this.srjfText.setVisibility(View.GONE);
			
			this.srText.setVisibility(View.GONE);
			this.zcText.setVisibility(View.GONE);
			this.tgedtnLayout.setVisibility(View.GONE);
			
			this.jfyeText.setVisibility(View.GONE);
			this.jfdyText.setVisibility(View.VISIBLE);
			
			this.jfdyText.setText(R.string.information_integral_tips1);
			this.jfjsText.setText(R.string.information_integral_tips2);
		}
		// The code is shown only when non-empty; it is also what the copy button copies.
		if (userInfo.getCode()==null||"".equals(userInfo.getCode())) {      
			
		}else{
			this.descText.setText(userInfo.getCode());
		}
		
		// The returned id is kept so that onResult can pick out this reply from all results sent
		// to this fragment.
		shareRequestId=GameApi.getHomeList(getActivity(), this);
		
		// The first binding finds no key and creates the welcome overlay; the key is then written
		// on every call, so later bindings skip the overlay.
		if(!PrefsStore.getInstance(getActivity(), "").contains(loginFlagKey)){
			welcomeDialog = new GuideOverlay(getActivity(),R.drawable.bg_information_welcome);
		}
		PrefsStore.getInstance(getActivity(), "").putBoolean(loginFlagKey,true);
	}
	

	@Override
	public void onRefresh() {
		loadModules();
	}
	


	@Override
	public void onFinished() {
		// The flag latches: once any module reports isShown it stays true, so the progress view
		// hides when at least one module is shown; with no modules nothing is hidden.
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
	
	private void requestShareInfo(ShareInfo share) {
		// A new ShareCallback tied to this fragment receives the outcome.
		dataRequester.share(share, new ShareCallback(this));     
	}
	
	@Override
	public void onClick(View v) {
		// The avatar and the name do something only when the user is signed out: they open login
		// with the region code.
		if(v.equals(numeralImage)||v.equals(descNameText)){
			//当前用户未登录，则弹出登录界面
			if(StringUtils.isEmpty(GameBoxApplication.getCachedUserId())){
				Intent intent =new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("regioncode", regionCode);
				startActivity(intent);
			}
		}else if(v.equals(txyeText)){
			//提现
			if(StringUtils.isEmpty(GameBoxApplication.getCachedUserId())){
				Intent intent =new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("regioncode", regionCode);
				startActivity(intent);
			}else{
				// Withdrawal needs a bound phone: a session with an empty phone goes to
				// BindingPhoneActivity. Otherwise, including when the session is null,
				// ProfitToCashActivity starts for a result with request code 10086.
				UserInfo userInfo=GameBoxApplication.getUserSession();
				if(userInfo!=null&&StringUtils.isEmpty(userInfo.getPhone())){
					Intent intent =new Intent(getActivity(), BindingPhoneActivity.class);
					startActivity(intent);
				}else{
					startActivityForResult(new Intent(getActivity(), ProfitToCashActivity.class),10086);
				}
			}
		}else if(v.equals(sybutton)){
			//积分收益
			if(StringUtils.isEmpty(GameBoxApplication.getCachedUserId())){
				Intent intent =new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("regioncode", regionCode);
				startActivity(intent);
			}else{
				Intent intent =new Intent(getActivity(), ProfitListActivity.class);
				startActivity(intent);
			}
		}else if(v.equals(txjrText)){
			//提现记录
			if(StringUtils.isEmpty(GameBoxApplication.getCachedUserId())){
				Intent intent =new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("regioncode", regionCode);
				startActivity(intent);
			}else{
				Intent intent =new Intent(getActivity(), PresentRecordActivity.class);
				startActivity(intent);
			}
		}else if(v.equals(tgedtnLayout)){
			//我的团员
			Intent intent =new Intent(getActivity(), MyMembersActivity.class);
			getActivity().startActivity(intent);
		
		}else if(v.equals(fxhykpLayout)){
			//分享好友
			if(!StringUtils.isEmpty(GameBoxApplication.getCachedUserId())){
				// Shares the ShareInfo that onResult last cached on the application.
				requestShareInfo(GameBoxApplication.getInstance().getHomeData());
			}else{
				//当前用户未登录，则提示登录
				GameBoxApplication.postStringMessage(getActivity().getString(R.string.tips_please_login));
			}
		}else if(v.equals(fzbtn)){
			//复制
			try{
				// The referral code is read back from the view that bindUserInfo filled; any
				// exception here is swallowed.
				String  rcode=descText.getText().toString();//推荐码	
				copyToClipboard(getActivity(), rcode); 
				GameBoxApplication.postStringMessage(getActivity().getString(R.string.my_code_copy_tips));
			}catch(Exception ex){}
			
			
		}else if(v.equals(helpImage)){
			//帮助
			tipsDialog =null;
			tipsDialog = new InformationTipsDialog(getActivity(), dialogListener);
			tipsDialog.show();
		}
		
	}
	
	/**
	 * Stays 0 until bindUserInfo stores the id of the share request; onResult ignores every other
	 * packId.
	 */
	private int shareRequestId;//请求分享ID
	@Override
	public void onResult(String val, String method, int packId) {
		if (shareRequestId == packId) {
			ShareModleBean bean =GsonUtil.getInstance().fromJson(val, ShareModleBean.class);
			if(bean!=null){
				// The "{code}" placeholder in the url becomes the session user's code, e.g. a url
				// ending "?c={code}" with code "AB12" ends "?c=AB12"; the result is cached as the
				// application's ShareInfo and its icon is preloaded when non-empty.
				bean.url = bean.url.replace("{code}", GameBoxApplication.getUserSession().getCode());
				ShareInfo shareInfo =new ShareInfo();
				bean.toShareBean(shareInfo);
				GameBoxApplication.getInstance().setHomeData(shareInfo);
				if(!StringUtils.isEmpty(bean.icon)){
					loadShareImage(bean.icon);
				}
			}
		}
	}
	
	
	private void loadShareImage(String imgUrl) {
		// Loads with memory and disk caching, integer subsampling and RGB_565 (2 bytes per pixel,
		// no alpha); with no target view and a no-op listener, the bitmap only ends up in the
		// caches.
		DisplayImageOptions options = new Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		ImageLoader.getInstance().loadImage(imgUrl, options, new SimpleImageLoadingListener());
	}
	
	
	
	/**
	 * 复制文本到剪贴板
	 * 
	 * @param context 上下文对象
	 * @param text 要复制到剪贴板的文本
	 * 
	 * @return 布尔值，true为复制成功，否则失败
	 */
	@SuppressLint("NewApi")
	public static boolean copyToClipboard(Context context, String text) {
		// Uses the android.content ClipboardManager, which needs API 11, hence the NewApi
		// suppression; any exception, such as a null context, gives false instead of being thrown.
		try
		{		
			((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
			return true;
		}catch(Exception ce){
			return false;
		}
	}

	/**
	 * Request errors are ignored, so the views and the cached share data stay as they were.
	 */
	@Override
	public void onError(boolean isTemporary, String method, int packId) {
	}
}
