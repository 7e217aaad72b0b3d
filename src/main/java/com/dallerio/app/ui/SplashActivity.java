/*
 * Runs the launch screen: it reads the launch intent's extras and data URI to choose a destination
 * (jumpType, jumpParam, giftPackId) and whether login is needed. It then schedules itself as a
 * Runnable on a Handler, so that after a fixed delay or an ad's display time run() posts
 * SplashNavigateRunnable. Extras are checked first, and a JSON-encoded URI path can then override
 * the destination they chose. When launched with no extras or data and not on the first launch of
 * this version, it shows the application's ad image, which the user can skip or open through
 * onClick. It also starts a first-level data request on the application when none has been made or
 * MainActivity is not active.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.JsonUtils;
import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.ScreenAdapter;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.AppItem;
import com.dallerio.app.model.AdBanner;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.PushMessage;
import com.dallerio.app.ui.base.BaseActivity;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

//开屏页
public class SplashActivity extends BaseActivity implements View.OnClickListener,
		Runnable{
	private int appId, ticketId;
	String giftPackId;
	private Bitmap logoBitmap;
	Bitmap adBitmap;
	private ImageView adImageView;
	/**
	 * Static, so the JSON parsed from the data URI outlives this instance and is overwritten by
	 * each later launch that carries a data URI.
	 */
	private static JSONObject uriJson;
	/** 广告位的id */
	String adLink;
	/** 广告信息 */
	View adView;
	/**
	 * Wait in milliseconds used whenever no ad image is shown, and as the fallback when the ad
	 * data is missing or unusable.
	 */
	private final int splashDelay = 2000;// 2s
	/**
	 * Created during construction on the main thread, so run() executes on the main looper;
	 * onClick uses this same instance to cancel the pending timer.
	 */
	private Handler handler = new Handler();// 等待广告页显示
	Bundle savedState = null;
	Bundle intentExtras = null;
	int jumpType;
	PushMessage pushInfo;
	String jumpParam;
	GameInfo adModel = null;
	boolean hasJump = false;
	/**
	 * Static and always assigned before the background loader thread is started, in both the
	 * extras branch and the URI branch.
	 */
	static AppItem pendingDownload;
	boolean pendingFlag = false;
	private boolean requireLogin = false;
	private boolean hasIntentData = false;//用来标记是否是带参数进入启动页，是：true、否：false
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ScreenAdapter.initScale(getApplicationContext());
		setContentView(R.layout.activity_splash);
		setPageTag("23");
		ScreenAdapter.scaleView(this, findViewById(R.id.splash_logo_layout));
		
		GameBoxApplication.getInstance().refreshInstalledApps();
		//判断是否跳转
		intentExtras = getIntent().getExtras();
		ImageView imageView = (ImageView) findViewById(R.id.ic_splash_logo);
		// The decoded logo is kept in a field so onDestroy can recycle it.
		logoBitmap = decodeSplashBitmap(this, R.drawable.ic_splash_logo);
		imageView.setImageBitmap(logoBitmap);
		
		adView = findViewById(R.id.splash_ad);
		adImageView = (ImageView) findViewById(R.id.splash_ad_image);
		View adSkip = findViewById(R.id.splash_ad_btn);
		ScreenAdapter.scaleView(this, adSkip);
		TextView adOpen = (TextView) findViewById(R.id.begin_btn);
		ColorStateList colors = this.getResources().getColorStateList(R.drawable.txt_color_splash_ad_begin_btn);
		adOpen.setTextColor(colors);
		// -1 remains when no extras key matches and the URI gives no known toType.
		jumpType = -1;
		
		// Only the first matching key in the chain below is used. For most keys a null value
		// becomes "", and hasJump is set only for a non-empty value; the ticket-list key needs no
		// value at all.
		if (intentExtras != null){
			hasIntentData = true;
			// 根据intent参数判断跳转目标
			if (intentExtras.containsKey("togiftpackinfofromsdkkey")) {
				jumpType = 5;//toGiftPackInfoActivity
				giftPackId = intentExtras.getString("togiftpackinfofromsdkkey");
				if (giftPackId == null){
					giftPackId = "";
				}
				hasJump = true;
			} else if (intentExtras.containsKey("toticketlistfromsdkkey")) {
				jumpType = 101;
				hasJump = true;
				requireLogin = true;
			} else if (intentExtras.containsKey("toticketinfofromsdkkey")) {
				jumpType = 102;
				jumpParam = intentExtras.getString("toticketinfofromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
					requireLogin = true;
				}
			}else if (intentExtras.containsKey("towebactivityfromsdkkey")) {
				jumpType = 108;
				jumpParam = intentExtras.getString("towebactivityfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			}else if (intentExtras.containsKey("toarchivesinfofromsdkkey")) {
				jumpType = 109;
				jumpParam = intentExtras.getString("toarchivesinfofromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			}else if (intentExtras.containsKey("toarchiveslistfromsdkkey")) {
				jumpType = 110;
				jumpParam = intentExtras.getString("toarchiveslistfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			}else if (intentExtras.containsKey("togameinfofromsdkkey")) {
				jumpType = 111;
				jumpParam = intentExtras.getString("togameinfofromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			}else if (intentExtras.containsKey("togamelistfromsdkkey")) {
				jumpType = 112;
				jumpParam = intentExtras.getString("togamelistfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			}else if (intentExtras.containsKey("togiftpacklistfromsdkkey")) {
				jumpType = 113;
				jumpParam = intentExtras.getString("togiftpacklistfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			}else if (intentExtras.containsKey("togamegiftpacklistfromsdkkey")) {
				jumpType = 103;
				jumpParam = intentExtras.getString("togamegiftpacklistfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			} else if (intentExtras.containsKey("toaddtodownloadfromsdkkey")) {
				jumpType = 104;// toAddToDownload
				
				jumpParam = intentExtras.getString("toaddtodownloadfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
					if (jumpParam != null && !jumpParam.equals("")) {
						JSONObject itemObj = null;
						try {
							// A value that is not valid JSON leaves itemObj null, so no AppItem is
							// built and no loader thread starts, although jumpType and hasJump
							// stay set.
							itemObj = new JSONObject(jumpParam);
						} catch (JSONException e) {
							itemObj = null;
						}
						if (itemObj != null) {
							pendingDownload = new AppItem(itemObj);
							new Thread(new SplashLoadRunnable(this)).start();
						}
					}
				}
			} else if (intentExtras.containsKey("todownloadactivityfromsdkkey")) {
				jumpType = 114;
				
				jumpParam = intentExtras.getString("todownloadactivityfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					hasJump = true;
				}
			} else if (intentExtras.containsKey("towalletactivityfromsdkkey")){
				jumpType = 105;
				
				jumpParam = intentExtras.getString("towalletactivityfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					requireLogin = true;
					hasJump = true;
				}
			} else if (intentExtras.containsKey("topayselectionactivityfromsdkkey")){
				jumpType = 106;
				
				jumpParam = intentExtras.getString("topayselectionactivityfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					requireLogin = true;
					hasJump = true;
				}
			} else if (intentExtras.containsKey("topaymentactivityfromsdkkey")){
				jumpType = 107;
				
				jumpParam = intentExtras.getString("topaymentactivityfromsdkkey");
				if (jumpParam == null){
					jumpParam = "";
				}
				if (!StringUtils.isEmpty(jumpParam)){
					requireLogin = true;
					hasJump = true;
				}
			} 
			
			// 推送信息
			else if (intentExtras.containsKey("pushinfokey")){
				// The push branch sets no hasJump and no jumpParam; the message is read back as a
				// Serializable.
				jumpType = 100;
				pushInfo = (PushMessage)intentExtras.getSerializable("pushinfokey");
			}
		}
		
		Uri uri = getIntent().getData();
		if (uri != null){
			hasIntentData = true;
			//有uri则跳转，则处理跳转
			String uriString = uri.getPath().toString().replaceFirst("\\/", "").replaceAll("@@@", "?");
			try {
				uriJson = new JSONObject(uriString);
				if (uriJson != null){//url正确
					String toType = JsonUtils.getString(uriJson, "toType");
					hasJump = true;
					// A matching toType overwrites any jumpType already chosen from the extras; an
					// unknown toType keeps the extras' choice and only sets hasJump.
					if (toType.equals("addToDownload")){
						pendingDownload = new AppItem(uriJson);
						jumpType = 13;
						new Thread(new SplashLoadAndRunRunnable(this)).start();
					} else if (toType.equals("jumpToTicketListActivity")){
						jumpType = 101;
						requireLogin = true;
					} else if (toType.equals("jumpToTicketInfoActivity")){
						jumpType = 102;
						appId = JsonUtils.getInt(uriJson, "appid");
						ticketId = JsonUtils.getInt(uriJson, "ticketID");
						// appid 12 and ticketID 345 give jumpParam "12,345".
						jumpParam = String.valueOf(appId) + "," + String.valueOf(ticketId);
						requireLogin = true;
					} else if (toType.equals("jumpToGameInfoActivity")) {
						jumpType = 111;
						// The whole decoded JSON text is passed on as the parameter, not a single
						// field.
						jumpParam = uriString;
					} else if (toType.equals("jumpToGiftPackInfoActivity")){
						jumpType = 5;
						giftPackId = JsonUtils.getString(uriJson, "giftpackID");
						requireLogin = true;
					} else if (toType.equals("jumpToWebActivity")){
						jumpType = 108;
						jumpParam = uriString;
					}
				} else {//url不正确
					hasJump = true;
				}
			} catch (JSONException e) {
				//url解析出错
				hasJump = true;
			}
		}else {
			hasJump = true;
		}
		

		// 应用广告接口
		if(!hasIntentData && !isFirstLaunch()){
			AdBanner rst = GameBoxApplication.getInstance().getAdInfo();
			if(rst != null) {
				adLink = GameBoxApplication.getInstance().getRegionId();
				int versionCode = GameBoxApplication.getInstance().getVersionCode();
				if (rst.getImgUrl() != null && versionCode > 0) {
					// The wait is getVersionCode() multiplied by 1000 ms, so a value of 3 keeps
					// the ad up for 3000 ms; a value of 0 or below, or a missing image URL, falls
					// back to splashDelay.
					handler.postDelayed(this, versionCode * 1000);
					// The AdBanner is stored as the view's tag so that a click on the image can
					// hand it to SplashAdRunnable.
					adImageView.setTag(rst);
					// Images are cached in memory and on disk, subsampled by integer factors, and
					// decoded as RGB_565 to limit memory use.
					DisplayImageOptions imageOptions = new Builder().cacheInMemory(true).cacheOnDisk(true)
											.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(rst.getImgUrl(), adImageView, imageOptions, new SplashImageLoadListener(this));
				} else {
					handler.postDelayed(this, splashDelay);
				}
			} else {
				handler.postDelayed(this, splashDelay);
			}
		} else {
			// 显示Logo
			handler.postDelayed(this, splashDelay);
		}
		
		// State -1 triggers the first request. State 1 triggers a new request only while
		// MainActivity is not active. requireLogin, set by the jump parsing above, is passed
		// along.
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == -1){
			GameBoxApplication.getInstance().requestPrimaryWithFlag(0, requireLogin);
		} else if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1 && !MainActivity.isActive){
			GameBoxApplication.getInstance().requestPrimaryWithFlag(0, requireLogin);//在MainActivity没有启动时，重新请求一级数据
		}
	}
	
	@Override
	protected void onDestroy() {
		if (logoBitmap != null) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void run() {
		// Called by the handler when the delay expires, or directly from onClick. runOnUiThread
		// runs SplashNavigateRunnable at once when already on the main thread.
		runOnUiThread(new SplashNavigateRunnable(this));
	}
	
	/**
	 * Decodes with RGB_565, at two bytes per pixel instead of four, so a 1080x1920 logo takes
	 * about 4 MB rather than about 8 MB.
	 */
	public static Bitmap decodeSplashBitmap(Context ctx, int resId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = ctx.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, options);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored whenever StartGuard.startOnce() returns false.
		if (!StartGuard.startOnce()) return;
		switch (v.getId()) {
		case R.id.splash_ad_btn:
			// The pending timer is removed before navigating, so the delayed run() cannot navigate
			// a second time.
			handler.removeCallbacks(this);
			run();
			break;

		case R.id.splash_ad_image:
			handler.removeCallbacks(this);
			// The tag is the AdBanner set in onCreate when the ad image was requested.
			Object tag = v.getTag();
			runOnUiThread(new SplashAdRunnable(this,tag));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads a boolean preference keyed by the current versionName, defaulting to true, so any
	 * version without a stored value counts as a first launch. The value is only read here, never
	 * written.
	 */
	private Boolean isFirstLaunch() {
		String currentVersionName = "";
		boolean isFirstLaunch = false;
		try {
			currentVersionName = PackageUtil.getInstalledPackageInfo(this, getPackageName(), 0).versionName;
			isFirstLaunch = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(currentVersionName, true);//获取当前版本对应存储的值
		} catch (PackageManager.NameNotFoundException e) {	}
		return isFirstLaunch;
	}
}
