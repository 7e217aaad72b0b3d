/*
 * Presents a full-screen grid of share platforms and sends the ShareInfo passed in the
 * "ShareInfokey" extra to the one the user taps: QQ friend, QQ Zone, WeChat chat or timeline, or
 * the clipboard. The platform list comes from the static ShareManager.shareTypes when it is
 * filled, and is otherwise requested through ShareBoardCallback. The share icon is fetched in
 * onCreate by ImageLoader. onItemClick records the choice, reports it through ShareManager and
 * dispatches to one shareTo method. QQ shares come back through onActivityResult to the matching
 * ShareQqListener, while WeChat and copy finish at once. The progress dialog shown on tap is
 * cancelled on resume, on a QQ result or on destroy.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.ShareBoardAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 分享显示页
 */
public class ShareBoardActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "ShareBoardActivity";

	private GridView gridView;
	Tencent tencent;
	private ShareBoardAdapter adapter;
	/**
	 * Created with the activity; onActivityResult hands request code 10104 to this listener and
	 * 10103 to qqFriendCallback.
	 */
	ShareQqListener qqZoneCallback = new ShareQqListener(this, ShareChannel.qqzone);// QQ空间回调
	ShareQqListener qqFriendCallback = new ShareQqListener(this, ShareChannel.qqfriend);// QQ好友回调
	ProgressDialog progressDialog;
	/**
	 * Becomes true in onDestroy and is never reset.
	 */
	boolean destroyed;
	ShareInfo shareInfo;
	/**
	 * Reports each chosen share through uploadShareInfo; it is created at the end of onCreate,
	 * after the intent extras are read.
	 */
	ShareManager shareReporter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setPageTag("41");
		setContentView(R.layout.activity_share_type);

		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		initViews();

		// shareTypes is static, so a list loaded on an earlier visit is reused without a request;
		// an empty list triggers loadShareConfig, and the grid has no adapter until setupAdapter
		// runs.
		if (ShareManager.shareTypes.size() > 0) {
			setupAdapter();
		} else {
			loadShareConfig();
		}
		// 获得需要传递过来的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("ShareInfokey")) {
				// onItemClick reads shareInfo on every tap, so launchers are expected to supply
				// this extra.
				shareInfo = (ShareInfo) bundle.getSerializable("ShareInfokey");
				// Only the icon URL is fetched here; shareToWeChat later uses
				// ShareManager.shareBitmap when it is non-null and otherwise sends no thumbnail.
				loadShareImage(shareInfo.getIcon());
			}
		}

		shareReporter = new ShareManager(this);

	}


	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		gridView = ((GridView) findViewById(R.id.share_gridview_gv));
		View view = findViewById(R.id.share_layout);
		view.setOnClickListener(this);
	}

	/**
	 * 填充界面根据配置建立适配器
	 */
	final void setupAdapter() {
		adapter = new ShareBoardAdapter(this, ShareManager.shareTypes);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 加载平台配置信息
	 */
	private void loadShareConfig() {
		// Constructing the callback starts the config request for PacketConfig.code110038; no
		// reference to the instance is kept.
		new ShareBoardCallback(this, this, PacketConfig.code110038, null);
	}

	/**
	 * 加载分享图片
	 */
	private void loadShareImage(String url) {
		// Cached in memory and on disk, and decoded with power-of-two subsampling into RGB_565,
		// which uses two bytes per pixel.
		DisplayImageOptions displayOpt = new Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().loadImage(url, displayOpt, new ShareImageLoadListener(this));
	}

	/**
	 * 选中某一个分享平台后的事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// A false result from StartGuard.startOnce() drops the tap, so nothing below runs for it.
		if(!StartGuard.startOnce()){
			return;
		}
		// Any earlier dialog is cancelled before a new one is shown, so only one is on screen; the
		// user cannot cancel it, and it is cleared in onResume or onActivityResult.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, null, "正在加载中", false, false);
		shareInfo.setShareId(adapter.getEntry(position).getType());
		// Stored in a static field so code outside this activity can read the share in progress.
		ShareManager.shareInfo = shareInfo;
		ShareChannel channel = ShareChannel.fromCode(adapter.getEntry(position).getType());
		if(shareReporter != null){
			// The report is sent before dispatching, so it happens even if the chosen platform is
			// then missing or fails.
			shareReporter.uploadShareInfo(shareInfo, 0);
		}
		// The QQ branches leave the activity open because their result comes back through
		// onActivityResult; the WeChat and copy branches finish immediately.
		if(channel == ShareChannel.qqfriend){//QQ好友分享
			shareToQQFriend(adapter.getEntry(position).getAppId(), shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getIcon(), shareInfo.getUrl());
		} else if (channel == ShareChannel.qqzone) {//QQ空间分享
			shareToQQZone(adapter.getEntry(position).getAppId(), shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getIcon(), shareInfo.getUrl());
		} else if (channel == ShareChannel.wxcircle || channel == ShareChannel.wxfriend) {//微信分享
			shareToWeChat(adapter.getEntry(position).getAppId(), channel, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl());
      this.finish();
		} else if(channel == ShareChannel.copy) {
			KeyboardUtil.copyToClipboard(this, shareInfo.getUrl());
      this.finish();
			GameBoxApplication.postStringMessage("链接已复制到剪贴板");
		}
		
		// Runs for every tap, including branches that already called finish and channels that
		// match none of the branches.
		delayFinish();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_layout) {
			finish();
		}
	}

	/**
	 * 初始化Tencent实例
	 */
	private void initTencent(String openId) {
		// Created only on the first QQ share; later shares reuse this instance whatever openId
		// they pass.
		this.tencent = Tencent.createInstance(openId, this);
	}

	/** 分享到QQ好友 */
	private void shareToQQFriend(String openId, String title, String summary, String iconUrl, String shareUrl) {
		if (tencent == null) {
			initTencent(openId);
		}
		// Limits the title to 30 width units, where characters with code 161 and above count as
		// two.
		title = truncateText(title, 30);
		final Bundle params = new Bundle();
		params.putString("title", title);// 标题
		params.putString("targetUrl", shareUrl);// 点击后跳转的链接
		params.putString("summary", summary);// 描述
		params.putString("imageUrl", iconUrl);// 标题图片的Url
		params.putString("appName", getResources().getString(R.string.app_name).toString());// 应用名
		params.putInt("req_type", 1);// 分享类型
		params.putInt("cflag", 2);
		// The request is posted through ShareQqRunnable rather than run inline.
		runOnUiThread(new ShareQqRunnable(this, params));

	}
	
	/** 分享到QQ空间 */
	private void shareToQQZone(String openId, String title, String summary, String iconUrl, String shareUrl) {
		if (tencent == null) {
			initTencent(openId);
		}
		Bundle params = new Bundle();
		params.putString("title", title);// 标题
		params.putString("targetUrl", shareUrl);// 点击后跳转的链接
		params.putString("summary", summary);// 描述
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(iconUrl);
		// QQ Zone takes the image as a list, which here holds the single icon URL.
		params.putStringArrayList("imageUrl", imageUrls);// 标题图片的Url
		params.putInt("req_type", 1);// 分享类型
		runOnUiThread(new ShareQzoneRunnable(this, params));
	}
	
	/**
	 * 初始化WeChat实例
	 */
	private void initWeChat(String appKey) {
		// Stored in a static ShareManager field, so the API is created and registered once per
		// process and reused by later instances.
		ShareManager.wxApi = WXAPIFactory.createWXAPI(this, appKey, true);
		ShareManager.wxApi.registerApp(appKey);
	}
	
	/**
	 * 分享
	 */
	private void shareToWeChat(String appKey, ShareChannel channel, String title, String content, String shareUrl) {
		if(ShareManager.wxApi == null){
			initWeChat(appKey);
		}
		// Either check passing is enough to attempt the share; if both fail, only a toast is
		// shown.
		if(ShareManager.wxApi.isWXAppInstalled() || ShareManager.wxApi.isWXAppSupportAPI()){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			if(ShareManager.shareBitmap != null){
				// createScaledBitmap can return the same object when no scaling is needed, so
				// recycling is requested only when a new bitmap was made, which leaves
				// ShareManager.shareBitmap intact.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(ShareManager.shareBitmap, 150, 150, true);	
				msg.thumbData = ShareBoardActivity.compressBitmap(thumbBmp, thumbBmp != ShareManager.shareBitmap);
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The type prefix plus the current time in milliseconds gives each request its own
			// transaction string; a null type yields the time alone.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// wxcircle posts to the timeline; any other channel, here wxfriend, goes to a chat.
			if(channel == ShareChannel.wxcircle){
				req.scene =  SendMessageToWX.Req.WXSceneTimeline ;
			}else{
				req.scene =  SendMessageToWX.Req.WXSceneSession ;
			}
			
			ShareManager.wxApi.sendReq(req);
		}else{
			GameBoxApplication.postStringMessage("请先安装微信客户端~");
		}
	}

	private void delayFinish() {
		Handler handler = new Handler();
		// The Handler binds to the calling thread's looper, which is the UI thread when this is
		// called from onItemClick.
		handler.postDelayed(new ShareDismissRunnable(this), 3000);
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Crops the top-left square whose side is the shorter edge, draws it into a new RGB_565 bitmap
	 * and returns it as JPEG at quality 100. For example, a 200x120 bitmap yields a 120x120 crop.
	 * When recycle is true, the source is recycled after drawing, and the working bitmap is
	 * recycled once its bytes are taken.
	 */
	private static byte[] compressBitmap(Bitmap bmp, boolean recycle) {
		int newX;
		int newY;

		if (bmp.getHeight() > bmp.getWidth()) {
			newX = bmp.getWidth();
			newY = bmp.getWidth();
		} else {
			newX = bmp.getHeight();
			newY = bmp.getHeight();
		}

		/** 创建目标 bitmap */
		Bitmap bitmap = Bitmap.createBitmap(newX, newY, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		while (true) {
			/** 绘制 bitmap */
			Rect srcRect = new Rect(0, 0, newX, newY);
			Rect dstRect = new Rect(0, 0, newX, newY);
			canvas.drawBitmap(bmp, srcRect, dstRect, null);

			if (recycle)// 回收bitmap

				bmp.recycle();
			/** 压缩 bitmap */
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			bitmap.recycle();
			byte[] bitmapBytes = baos.toByteArray();
			try {
				baos.close();
				return bitmapBytes;
			} catch (Exception e) {
				newX = bmp.getHeight();
				newY = bmp.getHeight();
			}
		}
	}

	/** 文本截取 */
	private static String truncateText(String text, int length) {
		if (text == null) {
			return text;
		}
		String ellipses = "...";
		int ellipsesLen = ellipses.length();
		StringBuffer sb = new StringBuffer();
		char[] chars = text.trim().toCharArray();
		int dataLen = 0;
		int charsLen = chars.length;
		for (int i = 0; i < charsLen; i++) {
			if (chars[i] >= 161) {
				dataLen += 2;
			} else {
				dataLen += 1;
			}
		}
		if (dataLen <= length) {
			return text;
		}
		dataLen = 0;
		for (int i = 0; i < charsLen; i++) {
			if (chars[i] >= 161) {
				dataLen += 2;
				if (dataLen + ellipsesLen <= length) {
					sb.append(chars[i]);
				} else {
					break;
				}
			} else {
				dataLen += 1;
				if (dataLen + ellipsesLen <= length) {
					sb.append(chars[i]);
				} else {
					break;
				}
			}
		}
		sb.append(ellipses);
		return sb.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the board at once and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are consumed here and never reach the views, so dragging does not scroll the
		// grid; down and up still pass through, so taps keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new extras; the ShareInfo
		// read in onCreate is not reloaded.
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these two request codes are handled; 10104 selects the QQ Zone listener and 10103
		// the QQ friend listener.
		if (requestCode == 10103 || requestCode == 10104) {//分享事件请求码
			ShareQqListener shareListener = qqFriendCallback;
			if (requestCode == 10104) {
				shareListener = qqZoneCallback;
			}
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			if (resultCode == Activity.RESULT_OK) {
				Tencent.onActivityResultData(requestCode, resultCode, data,shareListener);// QQ分享需要添加
			} else {
				this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Returning from an external share app lands here, so the loading dialog shown on tap is
		// removed.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		super.onResume();
	}

}
