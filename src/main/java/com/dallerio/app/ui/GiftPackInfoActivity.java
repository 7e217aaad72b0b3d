/*
 * Shows one gift pack with its validity, opening hours, HTML detail, claim progress and code, plus
 * the game it belongs to, and lets the user claim the pack, copy its code, share it, or download
 * or open the game. The pack passed in the intent is drawn at once, and each resume sends a fresh
 * detail request keyed by pack id and region code. applyDetailResponse redraws the screen from a
 * detail result, while onGiftPackLoaded folds a claim result into the held pack or hands it to
 * handleReceiveResult. The fields giftPack, gameInfo and shareInfo hold the shown data that click
 * handlers read, and loading gates hiding the refresh spinner.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.DateUtils;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.common.ImageWebViewClient;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.GiftPackResult;
import com.dallerio.app.model.GiftRecord;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.BaseActionReceiver;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.RoundProgressBar;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GiftPackInfoActivity extends BaseActivity implements View.OnClickListener,
        OnGiftPackLoadedListener, RefreshListener {

    /**
     * Icon options: a placeholder while loading, memory and disk caching, and RGB_565 decoding,
     * which uses half the bytes per pixel of ARGB_8888.
     */
    private DisplayImageOptions displayOptions;
    
    // GiftPack item
    private RelativeLayout codeLayout;
    private TextView codeText;
    private TextView codeCopyButton;
    
    private RelativeLayout gameInfoButton;	    
    private ImageView moreButton; 
    private ImageView itemIcon;
    private TextView itemName;
    private TextView itemButton;
    private TextView itemRemark;
    private RoundProgressBar itemProgressBar;
    private TextView itemProgressText;

    private SwipeRefreshLayout refreshLayout;

    // GiftPack info
    private TextView infoTitle;
    private TextView infoSource;
    private TextView contentSource;
    private TextView  deadlineSource;
    private WebView infoWebView;
    
    // download info view
    private View downloadLayout;
    TextView downloadButton;
    RoundProgressBar downloadProgressBar;

    ProgressDialog progressDialog;
    private GiftPack giftPack;
    
    GameInfo gameInfo;
    ShareInfo shareInfo;
    
    private DownloadReceiver gameInfoReceiver;
    private BaseActionReceiver downloadReceiver;
    
    /**
     * Set true by refreshGiftPack before each detail request; hideRefreshProgress does nothing
     * while it stays true.
     */
    boolean loading = false;

    private boolean showGameKey = true;
    /**
     * Region sent with detail requests; it stays "0" unless the intent carries a non-null
     * "regioncode" extra.
     */
    private String regionCode ="0";
    /**
     * Region sent with claim requests, login and navigation extras, and download actions; the
     * shown code never changes it from "0".
     */
    String regionCodeValue ="0";
    
    /**
     * Stays false until the first onResume finishes, so only the first resume shows the
     * full-screen refresh overlay.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftpack_info);
        // The page tag is set before PhotoActivity reads it, so image views opened from this page
        // report this tag as their source.
        this.setPageTag("11");
        PhotoActivity.setPageSource(pageTag);
        // Views must be looked up before bindGiftPack runs below, since binding writes into them.
        initViews();

        /* 设置图片参数 */
        displayOptions = new Builder()
        .showImageOnLoading(R.drawable.bg_icon_on_loading)
        .cacheInMemory(true).cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        // 获取游戏信息
        Bundle param = getIntent().getExtras();
        // With no extras the screen stays empty and onResume skips the refresh, because giftPack
        // remains null.
        if ( param != null ) {
        	if(param.containsKey("regioncode")
        			&& param.getString("regioncode") != null){
        		regionCode = param.getString("regioncode");
        	}
        	if(param.containsKey("GiftPackinfoShowGamekey")) {
        		showGameKey = param.getBoolean("GiftPackinfoShowGamekey", true);
        	}
        	if ( param.containsKey("GiftPackinfokey") ) {
        		// Binding with a null game draws only the pack part; the game section and download
        		// bar wait for a detail result that carries a game.
        		giftPack = (GiftPack)param.getSerializable("GiftPackinfokey");

        		// 显示信息
        		bindGiftPack(giftPack, null);
        	}
        }

        // 安装下载监听
        gameInfoReceiver = new GiftPackDownloadListener(this, this);
        // Both receivers are registered here and released in onDestroy, so they live as long as
        // the activity does.
        gameInfoReceiver.registerReceiver();
        
        // 下载按钮监听消息
        downloadReceiver = new GiftPackActionListener(this, this);
        downloadReceiver.registerReceiver();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 更新界面
        if ( giftPack != null ) {
        	// On the first resume the overlay progress view is shown as well as the swipe spinner;
        	// later resumes use the swipe spinner alone.
        	if (!resumed) {
        		findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
			}
        	
            refreshLayout.setRefreshing(true);
            // The pack is re-fetched on every resume so counts and claim state match the server
            // after the user returns from another screen.
            refreshGiftPack(giftPack.getGiftPackId());
        }
        
        // Runs even before any game is known; updateDownloadButton returns at once when info is
        // null.
        updateDownloadButton(this, gameInfo, downloadButton, downloadProgressBar);
        
        resumed = true;
    }    
    
    @Override
    protected void onDestroy() {
        // Each receiver is unregistered and nulled, so a repeated call finds nothing left to
        // release.
        if ( gameInfoReceiver != null ) {
        	gameInfoReceiver.unregisterReceiver();
        	gameInfoReceiver = null;
        }
        
        if ( downloadReceiver != null ) {
        	downloadReceiver.unregisterReceiver();
        	downloadReceiver = null;
        }
        
        super.onDestroy();
    }

    @SuppressLint({ "ResourceAsColor", "SetJavaScriptEnabled" })
	private void initViews() {
        // gamepack-item view
        codeLayout = (RelativeLayout)findViewById(R.id.giftpack_code_layout);
        itemIcon = (ImageView)findViewById(R.id.item_icon);
        itemButton = (TextView)findViewById(R.id.item_btn);
        itemName = (TextView)findViewById(R.id.item_name);
        itemRemark = (TextView)findViewById(R.id.item_remark);
        itemProgressBar = (RoundProgressBar)findViewById(R.id.item_progress_bar);
        // Preset full until bindGiftPack replaces the maximum and progress with the pack's total
        // and claimed counts.
        itemProgressBar.setMax(100);
        itemProgressBar.setProgress(100);
        itemProgressBar.setRoundColor(R.color.public_color_progress_backgroup)
                .setSourceBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.progress_loading));
        itemProgressText = (TextView)findViewById(R.id.item_progress_txt);
        gameInfoButton = (RelativeLayout)findViewById(R.id.giftpack_entry_gameinfo_btn);
        moreButton = (ImageView)findViewById(R.id.giftpack_more_btn);
        codeLayout = (RelativeLayout) findViewById(R.id.giftpack_code_layout);
        codeText = (TextView)findViewById(R.id.giftpack_code_txt);
        codeCopyButton = (TextView)findViewById(R.id.giftpack_code_copy_btn);

        // 刷新控件
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);

        // gamepack-info-view
        infoTitle = (TextView) findViewById(R.id.giftpack_info_title);
        infoSource = (TextView)findViewById(R.id.giftpack_info_source);
        contentSource = (TextView)findViewById(R.id.giftpack_content_source);
        deadlineSource = (TextView)findViewById(R.id.giftpack_deadline_source);
        infoWebView = (WebView)findViewById(R.id.giftpack_info_web);

        // 设置刷新监听与WebView
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
        // The default font size comes from a dimension resource in pixels, so the detail text
        // follows the app's text-size setting.
        infoWebView.getSettings().setDefaultFontSize(getResources().getDimensionPixelSize(R.dimen.public_web_textsize_small));
        infoWebView.getSettings().setAppCacheEnabled(false);
        infoWebView.getSettings().setSaveFormData(true);
        infoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        infoWebView.getSettings().setAllowFileAccess(false);
        // JavaScript is enabled so that page scripts can call the ImageWebViewClient registered
        // below under the name OnImageClickListener; file access stays off.
        infoWebView.getSettings().setJavaScriptEnabled(true);
        
        ImageWebViewClient imageWebViewClient = new ImageWebViewClient(this);
        infoWebView.addJavascriptInterface(imageWebViewClient, "OnImageClickListener");
        infoWebView.setWebViewClient(imageWebViewClient);

        // 设置监听
        itemButton.setOnClickListener(this);
        codeCopyButton.setOnClickListener(this);
        gameInfoButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // 底部下载按钮
        downloadLayout = findViewById(R.id.giftpack_info_download_layout);
        downloadButton = (TextView)findViewById(R.id.btn_game_info_download);
        downloadProgressBar = (RoundProgressBar)findViewById(R.id.progress_game_info_download);
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(100);
        downloadProgressBar.setRoundColor(R.color.public_color_progress_backgroup).setProgressColor(R.color.public_main_color_orange);
    }
    
    /**
     * 应用gift pack信息
     * @param data
     */
    void applyDetailResponse( GiftPackResult data )
    {
    	// Pack and game are bound together; either may be null, and bindGiftPack skips the part
    	// whose argument is null.
    	bindGiftPack( data.getGiftPack(), data.getGame() );
    }
    /**
     * Redraws the pack section when pack is non-null and the game section when gameInfo is
     * non-null, storing each in its field so click handlers use the latest data.
     */
    private void bindGiftPack(GiftPack pack, GameInfo gameInfo) {
    	if (pack != null) {
    		// 更新数据
    		this.giftPack = pack;

    		// 设置礼包有效期
            String times = "";
            if (pack.getEndDate() != null) {
				// The end date is shown as yyyy-MM-dd unless it equals the date parsed from the
				// all-zero timestamp below, in which case the long-term-valid string replaces it;
				// a parse failure keeps the formatted date.
				times = DateUtils.format(pack.getEndDate(), "yyyy-MM-dd");
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        	Date date = formatter.parse( "0000-00-00 00:00:00" );
		        	
		        	if(pack.getEndDate().equals(date)){
		        		times = getString(R.string.string_long_term_effective);
		        	}
				} catch (ParseException e) {
					e.printStackTrace();
				}
    			
			}
    		deadlineSource.setText(getString(R.string.string_validity_txt, times));
    		
    		// 设置开放时间
            String text = null;
            if (!StringUtils.isEmpty(pack.getOpenHours())) {
				// Comma-separated hours are split onto separate lines, so "9:00-12:00,14:00-18:00"
				// becomes two lines; a null or empty value clears the text.
				if(pack.getOpenHours().indexOf(",") != -1){
					text = pack.getOpenHours().replaceAll(",", "\n");
				}else{
					text = pack.getOpenHours();
				}
			}
            infoSource.setText(text);
    		
    		// 介绍
    		contentSource.setText(pack.getRemark());
    		
    		// 正文
    		String details = pack.getPackDetail();
            if (details != null && details.trim().length() != 0) {
                // The detail HTML is wrapped in a div that fixes line height and text color, and
                // is loaded with a null base URL; blank detail leaves the WebView's earlier
                // content in place.
                details = "<div style='line-height:20px;color:#404040;'>" + details + "</div>";
                infoWebView.loadDataWithBaseURL(null, details, "text/html", "utf-8", null);
            }

    		// 图片
    		ImageLoader.getInstance().displayImage(this.giftPack.getPackIconUrl(), itemIcon, displayOptions);
    		// A background loader runs only when the share info has an icon; otherwise the shared
    		// bitmap is cleared so an image from an earlier page is not shared.
    		if (shareInfo != null && !StringUtils.isEmpty(shareInfo.getIcon())) {
				new Thread(new GiftPackInfoLoader(this)).start();
			} else {
				ShareManager.shareBitmap = null;
			}	
    		// 更新gamepack数据
            itemName.setText(this.giftPack.getPackName());
            itemRemark.setText(this.giftPack.getRemark());

            // 领取按钮状态
            GiftPackUtils.setGiftpackStyle(this, itemButton, this.giftPack.getGetType());
            if ( !StringUtils.isEmpty(this.giftPack.getPackCode())) {
                codeLayout.setVisibility(View.VISIBLE);
                String str = getResources().getString(R.string.giftpack_receive_code_tip,
                        this.giftPack.getPackCode());
                // The code is found inside the formatted tip so the colored span covers exactly
                // its characters; for code "AB12" the span runs from its index to index plus 4.
                int startIndex = str.indexOf(this.giftPack.getPackCode());
                Spannable span =new SpannableString(str);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_main_color_2)), startIndex,
                        startIndex + this.giftPack.getPackCode().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                codeText.setText(span);
            }
            else{
                codeLayout.setVisibility(View.GONE);
            }

            // The bar's maximum is the total count and its progress the claimed count, replacing
            // the 100/100 set in initViews.
            itemProgressBar.setMax(this.giftPack.getTotalNums());
            itemProgressBar.setProgress(this.giftPack.getExpNums());
            String progressStr = itemProgressText.getContext().getString(R.string.giftpack_progress_txt, 0);
            if (this.giftPack.getTotalNums() != 0) {
            	// Integer division truncates, so a small nonzero share would read 0%; for example
            	// 3 claimed of 400 gives 300 / 400 = 0, which is raised to 1 so any claim shows at
            	// least 1%. A total of zero keeps the 0% text.
            	int progressPer = this.giftPack.getExpNums() * 100 / this.giftPack.getTotalNums();
                if (progressPer == 0 && this.giftPack.getExpNums() > 0) {
					progressPer = 1;
				}
                progressStr = itemProgressText.getContext().getString(R.string.giftpack_progress_txt, progressPer);
            }
            itemProgressText.setText(progressStr);
    	}
        
        // 游戏信息
        if ( gameInfo != null ) {
        	// The download bar appears only once a game is known, and this then refreshes the
        	// button text and progress for it.
        	downloadLayout.setVisibility(View.VISIBLE);
            this.gameInfo = gameInfo;
            GameDownloadHelper.fillGameName(this.gameInfo);
            GameDownloadHelper.bindDownloadInfoSingle(this.gameInfo);
    		
    		// 更新下载任务
            updateDownloadButton(this, this.gameInfo, downloadButton, downloadProgressBar);
    	}
    }

    // 加载礼包信息
    private void requestGiftPackDetail(long giftPackId) {

        Map<String, String> params = new HashMap<String, String>();
        // Detail requests carry the region taken from the intent, unlike claim requests, which use
        // regionCodeValue.
        params.put("regioncode", regionCode);
        params.put("giftpackid", Long.toString(giftPackId));
        // 发起请求，结果在回调中处理
        new GiftPackInfoCallback(this, this, PacketConfig.GIFTPACK_INFO, params);
}

    // 处理领取结果
    void handleReceiveResult(GiftRecord data) {
        // Status 0 and 7 post a message, using the server text when present and a fixed fallback
        // otherwise; 1 to 6 and 8 open the receive popup with the record; any other value is
        // ignored.
        switch (data.getStatus()) {
            case 0:
                GameBoxApplication.postStringMessage(data.getInfo() != null ? data.getInfo() : "领取失败");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8: {
            	// The popup reads its listener and source id from static setters, so both are set
            	// before the activity is started.
            	GiftPackReceivePopupActivity.setListener(this);
            	GiftPackReceivePopupActivity.setSourceId(pageTag);
                Intent intent = new Intent(this, GiftPackReceivePopupActivity.class);
                intent.putExtra("GiftPackReceiveKey", data);
                startActivity(intent);
            }
                break;
            case 7:
                GameBoxApplication.postStringMessage(data.getInfo() != null ? data.getInfo() : "您的帐号被锁定");
            default:
                break;
        }
    }
  
    // 接收礼包
    private void receiveGiftPack(long giftPackId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("giftpackid", Long.toString(giftPackId));
        // Validation and exchange codes are sent empty.
        params.put("regioncode", regionCodeValue);
        params.put("validcode", "");
        params.put("changecode", "");

        // 加载提示
        if (progressDialog != null) {
            // Any dialog still open is cancelled before a new one is shown, so only one progress
            // dialog exists at a time; the new one cannot be cancelled by the user.
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
        // 发起请求，结果在回调中处理
        new GiftPackReceiveCallback(this, this, PacketConfig.GIFTPACK_RECEIVE, params);
    }
    
    // 刷新数据
    private void refreshGiftPack(long giftPack) {
    	loading = true;
    	requestGiftPackDetail(giftPack);
    }

    /**
     * 隐藏刷新进度条
     */
    final void hideRefreshProgress() 
    {
        // Acts only when no refresh request is marked as loading; it stops the swipe spinner and,
        // if the overlay is visible, shrinks it toward its center over 100 ms and hides it.
        if ( loading == false) {
        	refreshLayout.setRefreshing(false);

        	// 隐藏进度
        	View pv = findViewById(R.id.refresh_progress);
        	if (pv.getVisibility() == View.VISIBLE) {        		
        		ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f,
        				Animation.RELATIVE_TO_SELF, 0.5f,
        				Animation.RELATIVE_TO_SELF, 0.5f);
        		
        		anim.setDuration(100);
        	    pv.setAnimation(anim);
        	    anim.startNow();
        	    
        	    pv.setVisibility(View.GONE);
        	}
        }
    }
    
    /**
     * 更新下载按钮
     * @param context
     */
    final void updateDownloadButton(Context context, GameInfo info, TextView button, RoundProgressBar progress) {
    	
    	// A null game leaves the button and progress untouched.
    	if ( info != null ) {
        	// The label is picked from the status code: 1 shows continue, 2 an install label
        	// chosen by the game's mode, 3 open, 4 upgrade; other codes keep the current label.
        	int res = GameDownloadHelper.checkGameStatus(context, info);
        	
        	// 下载状态文字
        	switch ( res ) {
        	case 1:
        		button.setText("继续");
        		break;
        	case 2:
                // MODE_2 gives the advance-install label, MODE_3 the coming-soon label, and MODE_1
                // or any other mode the install-now label, each with its own background.
                if (info.getStatus() == GameInfo.MODE_1) {
                    button.setText("立刻安装");
                    button.setBackgroundResource(R.drawable.bg_info_download_btn_install);
                }
                else if (info.getStatus() == GameInfo.MODE_2){
                    button.setText("提前安装");
                    button.setBackgroundResource(R.drawable.bg_info_download_btn_advance_install);
                }
                else if(info.getStatus() == GameInfo.MODE_3){
                	button.setText("即将开放");
                	button.setBackgroundResource(R.drawable.bg_info_download_btn_error);
                }
                else{
                    button.setText("立刻安装");
                    button.setBackgroundResource(R.drawable.bg_info_download_btn_install);
                }
        		break;
        	case 3:
        		button.setText("打开");
        		button.setBackgroundResource(R.drawable.bg_info_download_btn_installed);
        		break;
        	case 4:
        		button.setText("升级");
        		button.setBackgroundResource(R.drawable.bg_info_download_btn_install);
        		break;
        	default:
        		break;
        	}
        	
        	// 下载任务进度
        	if ( (res == 0)
        			|| (res == 1) ) {

        		// 更新进度
            	long current = info.getDownloadInfo().getDownloadingSize();
            	long total = info.getDownloadInfo().getTotalSize();
        		float per = 0;
        		if (total != 0) {
        			// The percentage is worked out in float; 512 of 2048 bytes gives 25.0, shown
        			// as 25.00% under code 0. A total of zero leaves it at 0.
        			per = current * 100f / total;
				}
            	
            	progress.setVisibility(View.VISIBLE);
        		button.setBackgroundColor(0);
        		progress.setProgress((int) per);
        		if (res == 0) {
        			button.setText("下载中" + new DecimalFormat("0.00").format(per) + "%");
				}
        	} else {
        		// 隐藏进度
        		progress.setVisibility(View.INVISIBLE);
        	}
        }
    }
    
	@Override
	public void onClick(View v) {
		// StartGuard.startOnce decides whether this click is handled at all; when it returns false
		// the click is dropped.
		if (!StartGuard.startOnce()) {
			return;
		}
		if ( v.getId() == R.id.btn_public_topbar_back 
				|| v.getId() == R.id.topbar_title ) {

			// The broadcast name joins the class name with this instance's creation time, so the
			// receiver can target this particular screen.
			ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);

		} else if ( v.getId() == R.id.btn_game_info_download) {

            if (gameInfo != null) {
                GameDownloadHelper.onGameMainBtnClickOperate(this, gameInfo, 1,0,0,regionCodeValue);
           }
		}else if (v.getId() == R.id.giftpack_code_copy_btn) {
			
			// Copying the code requires a logged-in user; otherwise the user is sent to login with
			// the region code.
			if(GameBoxApplication.getCachedUserId().isEmpty()){
            	GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intentLogin = new Intent(this, LoginActivity.class);
                intentLogin.putExtra("regioncode", regionCodeValue);
                startActivity(intentLogin);
            }else{
            	// With a code present it is copied to the clipboard, using the old text clipboard
            	// below API 11 and ClipData from 11 on; without a code the tap claims the pack
            	// instead.
            	if ( giftPack.getPackCode() != null && giftPack.getPackCode().length() > 0 ) {
                    if (Build.VERSION.SDK_INT < 11)
                    {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(giftPack.getPackCode());
                    }
                    else
                    {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("ewangiftpack", giftPack.getPackCode());
                        clipboard.setPrimaryClip(clip);
                    }
                    GameBoxApplication.postIntMessage(R.string.string_has_copy);
                } else {
                    receiveGiftPack(giftPack.getGiftPackId());
                }
            }
            
		}else if (v.getId() == R.id.btn_public_topbar_share){
			if ( shareInfo != null ) {
				shareGame(shareInfo);
			}
		}else if (v.getId() == R.id.giftpack_entry_gameinfo_btn ){
			
			if ( gameInfo != null ) {
				  Intent intentLogin = new Intent(this, GameInfoActivity.class);
				  intentLogin.putExtra("regioncode", regionCodeValue);
				  intentLogin.putExtra("gameinfokey", gameInfo);
		          startActivity(intentLogin);
			 }
		}else if (v.getId() == R.id.giftpack_more_btn){
				if (gameInfo != null) {
		          Intent giftPackList = new Intent(this, GiftPackListActivity.class);
		          giftPackList.putExtra("regioncode",regionCodeValue);
		          giftPackList.putExtra("AppID", gameInfo.getAppId());
		          giftPackList.putExtra("GiftPackTagName", "0");
		          giftPackList.putExtra("GiftPackSearchWords", "");
		          giftPackList.putExtra("TopbarTitle", gameInfo.getAppName());
		          startActivity(giftPackList);
				}
		}else if (v.getId() == R.id.item_btn){
			if(GameBoxApplication.getCachedUserId().isEmpty()){
                GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intentLogin = new Intent(this, LoginActivity.class);
                intentLogin.putExtra("regioncode", regionCodeValue);
                startActivity(intentLogin);
            }else{
                // A claim is sent only when GiftPackUtils reports the pack as available; otherwise
                // the tap does nothing.
                if (GiftPackUtils.isAvailable(giftPack)) {
                	receiveGiftPack(giftPack.getGiftPackId());
				}
            }
		}
	}

	@Override
	public void onRefresh() {
		// A pull refresh re-fetches the pack currently held, using the same path as onResume.
		refreshGiftPack(giftPack.getGiftPackId());
	}
	
    /**
     * 分享
     * @param shareInfo 分享信息
     */
    private void shareGame(ShareInfo shareInfo) {
        ShareManager sm = new ShareManager(this);
        // The listener gets this activity so share results can be reported back to this screen.
        sm.share(shareInfo, new GiftPackShareListener(this));
    }

	@Override
	public void onGiftPackLoaded(GiftRecord data) {
		// A status of 1 is folded into the pack here and never reaches handleReceiveResult; any
		// other status goes there.
		if (data.getStatus() == 1 ) {
			// The result is applied only when it is for the pack on screen; a status-1 result for
			// another pack is ignored.
			if (data.getGiftPackId() == giftPack.getGiftPackId()) {				
                giftPack.setRecordId(data.getRecordId());
                giftPack.setPackCode(data.getPackCode());
                giftPack.setGetType(data.getGetType());
                
                // 保存领取结果
                GameBoxApplication.addOrUpdateGame(giftPack);
                
                // 更新UI
                GiftPackUtils.setGiftpackStyle(this, itemButton, data.getGetType());
                // Same code display as in bindGiftPack: the code is colored inside the tip, or the
                // code row is hidden when the code is empty.
                if ( !StringUtils.isEmpty(giftPack.getPackCode()) ) {
                    codeLayout.setVisibility(View.VISIBLE);
                    String str = getResources().getString(R.string.giftpack_receive_code_tip,
                            giftPack.getPackCode());
                    int startIndex = str.indexOf(giftPack.getPackCode());
                    Spannable span =new SpannableString(str);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_main_color_2)), startIndex,
                            startIndex + giftPack.getPackCode().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    codeText.setText(span);
                }
                else{
                    codeLayout.setVisibility(View.GONE);
                }
            }
		}
		else {
			// 处理结果
            handleReceiveResult(data);
		}
		
	}
}
