/*
 * Shows one game from a module's list: its circular icon, name, star score, the title and cover of
 * its first video, and an install button whose label follows that game's download state.
 * setRegionCode starts the flow: fetchGames sends request code110026 through RegionGamesTask,
 * whose onSuccess parses "list" into GameInfo objects and passes them to bindGames before calling
 * finish. The cover's height is set jointly by CoverImageListener and PreDrawResizer through the
 * shared ratio, layoutAdjusted and heightSet fields. A download receiver registered in the
 * constructor keeps the button current until release. Clicks open the game detail screen or the
 * video player, and each play attempt is reported with request code110044.
 */
package com.dallerio.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import cn.mibetia.sdk.util.image.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.VideoItem;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.GameVideoPlayActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.dialog.DialogActionsA;
import com.dallerio.app.ui.dialog.WifiDownloadTipsDialog;
import com.dallerio.download.manager.DownloadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频模块：展示一款游戏的视频封面、名称、评分及下载按钮
 */
public class GameVideoModule extends ModuleView implements OnClickListener{

	TextView installButton;
	private WifiDownloadTipsDialog wifiTipsDialog;

	private TextView nameText;
	private TextView titleText;
	private RelativeLayout videoLayout;
	ImageView iconImage, videoBgImage;

	private TextView overlayView;
	private ImageButton playButton;
	String videoTitle, videoUrl;
	private String picUrl, iconUrl;
	
	/**
	 * Filled only when the layout is tapped without network type 1; the receiver clears
	 * pendingPlay when a matching, uninterrupted download event arrives while the type is still
	 * not 1.
	 */
	GameInfo pendingGame;
	/**
	 * Cover height divided by width, 0 until a cover has loaded; a 1280x720 cover gives 0.5625.
	 */
	float ratio = 0.0f;
	/**
	 * heightSet turns true once any height, placeholder or real, has been applied; layoutAdjusted
	 * turns true only when the real ratio is applied, so the 9:7 placeholder can later be replaced
	 * once by the true shape.
	 */
	boolean layoutAdjusted = false, heightSet = false, pendingPlay = false;
	private LinearLayout scoreLayout;
	private DisplayImageOptions imageOptions = null;
	private DownloadReceiver downloadReceiver;
	
	/**
	 * Replaced wholesale by bindGames; only element 0 is displayed, downloaded or opened, though
	 * the receiver matches events against every entry.
	 */
	List<GameInfo> games = new ArrayList<GameInfo>();
	/**
	 * The region code returned with the list response, forwarded to the detail screen and the
	 * download helper instead of the requested regionCode.
	 */
	String replyRegionCode = "0";
	
	private Context context;
	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param parent
	 *            父布局
	 * @param modelId
	 *            模块Id
	 * @param type
	 *            模块类型
	 * @param regionCode
	 *            地区编号
	 */
	@SuppressLint("InflateParams")
	public GameVideoModule(Activity activity, ViewGroup parent, final int modelId, final int type,
			final String regionCode) {
		super(activity, parent, modelId, type, regionCode);
		context = activity.getApplicationContext();
		view = LayoutInflater.from(this.context).inflate(R.layout.view_module_video, null);

		// Covers and icons are cached in memory and on disk, show a loading drawable meanwhile,
		// and decode as RGB_565, which uses two bytes per pixel instead of four.
		imageOptions = new Builder().showImageOnLoading(
				R.drawable.bg_icon_on_loading).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		initViews();

		Logger.debug("ModuleGameVideo", "mDownloadBroadcastReceiver ---");
		downloadReceiver = new VideoDownloadReceiver(this.activity);
		// The receiver stays registered until release runs, which unregisters it and drops the
		// reference.
		downloadReceiver.registerReceiver();

	}

	/**
	 * Requires games to hold at least one entry, because the app id comes from element 0. The task
	 * object is not kept; VideoReportTask only logs a reply and ignores a failure.
	 */
	public void reportPlay() {
		
		Map<String,String> mapObj = new HashMap<String,String>();
		mapObj.put("appid", ""+games.get(0).getAppId());
		mapObj.put("videourl", videoUrl);
		mapObj.put("type", "1");
		
		new VideoReportTask(activity,PacketConfig.code110044, mapObj);
	}

	/**
	 * All four clickable views share this module as listener, and onClick tells them apart by view
	 * id.
	 */
	private void initViews() {
		installButton = (TextView) view.findViewById(R.id.txt_install);
		nameText = (TextView) view.findViewById(R.id.txt_name);
		titleText = (TextView) view.findViewById(R.id.txt_video_title);
		overlayView = (TextView) view.findViewById(R.id.txt_video_bg_overlay);
		iconImage = (ImageView) view.findViewById(R.id.img_game_icon);
		videoBgImage = (ImageView) view.findViewById(R.id.img_video_bg);
		playButton = (ImageButton) view.findViewById(R.id.bt_video_play);
		scoreLayout = (LinearLayout) view.findViewById(R.id.module_item_score);
		videoLayout = (RelativeLayout) view
				.findViewById(R.id.module_video_layout);

		installButton.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		videoBgImage.setOnClickListener(this);
		playButton.setOnClickListener(this);

	}

	@Override
	public void setRegionCode(String regionCode) {
		super.setRegionCode(regionCode);
		fetchGames();
	}

	/**
	 * Maps checkGameStatus to a label: 0 pause, 1 continue, 2 install (or a gray "not open" when
	 * status is MODE_3), 3 open, 4 upgrade. Any other code leaves the label unchanged, and a null
	 * game does nothing. Text and color go to installButton; the textView argument is not read.
	 */
	final void updateDownloadButton(Context context, GameInfo game,
			TextView textView) {
		if (game != null) {
			switch (GameDownloadHelper.checkGameStatus(context, game)) {
			case 0:
				installButton.setText("暂停");
				installButton.setTextColor(activity.getResources()
						.getColorStateList(R.drawable.txt_color_public_btn_blue));
				break;
			case 1:
				installButton.setText("继续");
				installButton.setTextColor(activity.getResources()
						.getColorStateList(R.drawable.txt_color_public_btn_blue));
				break;
			case 2:
				if (game.getStatus() == GameInfo.MODE_3) {
					installButton.setText("未开放");
					installButton
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.public_textcolor_gray_light));
				} else {
					installButton.setText("安装");
					installButton
							.setTextColor(activity
									.getResources()
									.getColorStateList(
											R.drawable.txt_color_public_btn_blue));
				}
				break;
			case 3:
				installButton.setText("打开");
				installButton.setTextColor(activity.getResources()
						.getColorStateList(R.drawable.txt_color_public_btn_blue));
				break;
			case 4:
				installButton.setText("升级");
				installButton.setTextColor(activity.getResources()
						.getColorStateList(R.drawable.txt_color_public_btn_blue));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取本模块的游戏列表
	 */
	private void fetchGames() {
		// Only state 1 sends the request; otherwise the Activity, which must be a MainActivity for
		// the cast, is told checkInitialized(false) and the module finishes without fetching.
		int networktype = GameBoxApplication.getInstance()
				.getPrimaryRequestState();
		if (networktype == 1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("modelid", Integer.toString(moduleId));
			map.put("regioncode", regionCode);
			new RegionGamesTask(activity,
					PacketConfig.code110026, map);
		} else {
			((MainActivity)activity).checkInitialized(false);
			finish();
		}

	}

	/**
	 * A null list hides the view. Otherwise the list is copied in and given names and download
	 * info, and the view is shown only if the first game has a non-null first video; anything else
	 * hides it. The button is first reset to a blue "install" and then relabeled by
	 * updateDownloadButton from the real status.
	 */
	private void bindGames(List<GameInfo> gLists) {
			if (gLists != null) {
				Logger.debug("ModuleGameVideo", "onGameListChange ---");	
				games.clear();
				games.addAll(gLists);
				GameDownloadHelper.fillGameNames(games);
				GameDownloadHelper.bindDownloadInfo(games);
				if(games != null && games.size() > 0) {
					GameInfo info = games.get(0);
					if(info != null && info.getVideoList() != null && info.getVideoList().size() > 0 && info.getVideoList().get(0) != null) {
						view.setVisibility(View.VISIBLE);
						iconUrl = info.getIcon();
						picUrl = ((VideoItem) info.getVideoList().get(0)).getPic();
						videoTitle = ((VideoItem) info.getVideoList().get(0)).getTitle();
						videoUrl = ((VideoItem) info.getVideoList().get(0)).getUrl();
						nameText.setText(info.getAppName());
						overlayView.setVisibility(View.VISIBLE);
						overlayView
						.setBackgroundResource(R.drawable.bg_round_image_overlay_video);
						GiftPackUtils.showStars(scoreLayout,info.getGameScore());
						titleText.setText(videoTitle);
						installButton.setText("安装");
						installButton.setTextColor(installButton.getContext().getResources().getColorStateList(R.drawable.txt_color_public_btn_blue));
						installButton.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
						
							Logger.debug("ModuleGameVideo", "iconUrl===" + iconUrl
										+ ", vPicUrl ===" + picUrl + ",vtitle ="
										+ videoTitle + ",vUrl= " + videoUrl);
							// loadImage is used instead of displayImage so IconImageListener can
							// crop the bitmap to a circle before setting it.
							if(!StringUtils.isEmpty(iconUrl))
								ImageLoader.getInstance().loadImage(iconUrl, imageOptions, new IconImageListener());

							// Reserves a placeholder height before the cover arrives and applies
							// the real ratio once it is known; the flags stop later pre-draw
							// passes from resizing again.
							videoBgImage.getViewTreeObserver().addOnPreDrawListener(new PreDrawResizer());
							ImageLoader.getInstance().displayImage(picUrl, videoBgImage,imageOptions, new CoverImageListener());
							
						updateDownloadButton(activity, info, installButton);
					}else {
						view.setVisibility(View.GONE);
						
					}
				}else {
					view.setVisibility(View.GONE);
					
				}
			
			}else {
				view.setVisibility(View.GONE);
			}
	}
	

	/**
	 * The null check and reset make a second release skip the unregister step.
	 */
	@Override
	public void release() {
		super.release();
		// The download receiver is unregistered when the module is released.
		if (downloadReceiver != null) {
			downloadReceiver.unregisterReceiver();
			downloadReceiver = null;
		}
	}

	


	/**
	 * Crops the loaded icon to a circle; the other loading callbacks keep
	 * SimpleImageLoadingListener's empty behavior.
	 */
	class IconImageListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Bitmap bMap = BitmapUtil.toCircle(loadedImage);
			iconImage.setImageBitmap(bMap);
		}
		
	}
	
	/**
	 * Records the cover's ratio on success and, if the view is already measured and not yet
	 * adjusted, sets its height at once. With a 1280x720 bitmap and a width of 1080 the height
	 * becomes 607. Otherwise PreDrawResizer applies the ratio at the next pre-draw. Failure, start
	 * and cancel are ignored, so a failed load leaves ratio at 0 and the placeholder in place.
	 */
	class CoverImageListener implements ImageLoadingListener  {

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ratio = 1.0f * loadedImage.getHeight()
					/ loadedImage.getWidth();
			if(!layoutAdjusted && videoBgImage.getWidth() > 0) {
				int w = videoBgImage.getWidth();
				   if(w != 0 && ratio!=0){
					   android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) videoBgImage
								.getLayoutParams();
						// Width is overwritten with lp.width and gravity and margins are copied,
						// so only the height differs from the old params; the cast requires a
						// FrameLayout parent.
						android.widget.FrameLayout.LayoutParams rlp = new android.widget.FrameLayout.LayoutParams(
								w, (int)(w*ratio));
						rlp.gravity = lp.gravity;
						rlp.width = lp.width;
						rlp.layoutAnimationParameters = lp.layoutAnimationParameters;
						rlp.setMargins(lp.leftMargin, lp.topMargin,
								lp.rightMargin, lp.bottomMargin);
						videoBgImage.setLayoutParams(rlp);
				layoutAdjusted = true;
				heightSet = true;
				   }
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {}
		
	}
	
	/**
	 * Always returns true so drawing is never cancelled. It does nothing when the real ratio is
	 * applied or the width is not yet measured; otherwise it applies the known ratio, or, before
	 * any cover has loaded, a 9:7 placeholder once.
	 */
	class PreDrawResizer implements ViewTreeObserver.OnPreDrawListener{

		@Override
		public boolean onPreDraw() {
			int w = videoBgImage.getWidth();
			if (layoutAdjusted || w <= 0)
				return true;
			if (ratio != 0.0f) {
				android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) videoBgImage
						.getLayoutParams();
				android.widget.FrameLayout.LayoutParams rlp = new android.widget.FrameLayout.LayoutParams(
						w, (int) (w * ratio));
				rlp.gravity = lp.gravity;
				rlp.width = lp.width;
				rlp.layoutAnimationParameters = lp.layoutAnimationParameters;
				rlp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
						lp.bottomMargin);
				videoBgImage.setLayoutParams(rlp);
				videoBgImage.setMinimumHeight((int) (w * ratio));
				layoutAdjusted = true;
				heightSet = true;
			} else if (!heightSet) {
				// 封面尚未加载时按 9:7 的默认比例占位
				android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) videoBgImage
						.getLayoutParams();
				android.widget.FrameLayout.LayoutParams rlp = new android.widget.FrameLayout.LayoutParams(
						w, (int) (w * 7 / 9));
				rlp.gravity = lp.gravity;
				rlp.width = lp.width;
				rlp.layoutAnimationParameters = lp.layoutAnimationParameters;
				rlp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
						lp.bottomMargin);
				videoBgImage.setLayoutParams(rlp);
				videoBgImage.setMinimumHeight((int) (w * 7 / 9));
				heightSet = true;
			}

			return true;
		}
		
	}
	
	
	/**
	 * Ignores null events, app id 0 and silent downloads. The first game with a matching app id
	 * takes the download info and state, then the shared install button is refreshed.
	 */
	class VideoDownloadReceiver extends DownloadReceiver {

		VideoDownloadReceiver(Activity activity) {
			super(activity);
		}

		@Override
		public void onReceiveDownloader(DownloadBean db, int type) {
            if(db == null || db.getAppId() == 0 || db.isSilent()) {
            	return;
            }
                if(games != null) {
                    for(GameInfo info : games) {
                        if (info.getAppId() == db.getAppId()) {
                            info.setDownloadInfo(db);
                            info.setDownloadState(type);
                            updateDownloadButton(activity, info, installButton);
                            break;
                        }
                    } 
             
                }
            
            // pendingPlay is cleared only when the network type is not 1, the event is for
            // pendingGame and the download was not interrupted.
            if(HttpUtil.getNetworkType(activity) != 1) {
                if(pendingPlay && pendingGame != null
                        && pendingGame.getAppId() == db.getAppId()) {
                    if(!db.isInterrupted()) {
                        pendingPlay = false;
                    }
                }
	        }
		}
		
	} 
	
	
	/**
	 * onFailure logs, optionally posts the message, and finishes. onSuccess stores replyRegionCode
	 * before parsing; a null reply skips bindGames and leaves the view as it was, but finish runs
	 * either way.
	 */
	class RegionGamesTask extends GameResponseHandler {

		RegionGamesTask(Context context, Object[] operates,
				Map<String, String> param) {
			super(context, operates, param);
		}

		@Override
		public void onFailure(boolean showMessage, String message) {

			Logger.error("ModuleGameVideo", message);
			if (showMessage)
				GameBoxApplication.postStringMessage(message);
			finish();
		}

		@Override
		public void onSuccess(JSONObject object, String regionCode) {
			replyRegionCode = regionCode;
			if (object != null) {
				Logger.debug("ModuleGameVideo", "response" + object);
				List<GameInfo> gLists = new ArrayList<GameInfo>();
				try { 
					if (object.has("list")) {
						JSONArray array = object.getJSONArray("list");
						if (array != null) {
							// Each entry is parsed in its own try, so one malformed entry is
							// skipped and the rest are kept; three entries with a bad second one
							// yield two games.
							for (int i = 0; i < array.length(); ++i) {
								try {
									gLists.add(new GameInfo(array
											.getJSONObject(i)));
								} catch (JSONException ignore) {
								}
							}

						}
					}
				} catch (JSONException jsone) {
					jsone.printStackTrace();
				}
				bindGames(gLists);
			}		
			finish();
		}

	}
	

	class VideoReportTask extends GameResponseHandler {

		VideoReportTask(Context context, Object[] operates,
				Map<String, String> param) {
			super(context, operates, param);
		}

		@Override
		public void onFailure(boolean showMessage, String message) {
		}

		@Override
		public void onSuccess(JSONObject object, String message) {
			Logger.debug("ModuleGameVideo", "response ===" + object);	
		}
		
	}
	/**
	 * Every click first passes StartGuard.startOnce; when it returns false the click is dropped.
	 */
	@Override
	public void onClick(View view) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (view.getId() == R.id.txt_install) {
			// The click listeners are set in the constructor, before any data exists, so an empty
			// list is treated as no game.
			GameInfo game = games.isEmpty() ? null : games.get(0);
			if(game != null){
				GameDownloadHelper.onGameMainBtnClickOperate(activity, game, 
						1, 0, 0, replyRegionCode);
			}
		}
		// With network type 1 the detail screen opens with the game and replyRegionCode; otherwise
		// the game is only recorded as pending and nothing opens.
		if (view.getId() == R.id.module_video_layout && !games.isEmpty()) {
			GameInfo game = games.get(0);
			   if(HttpUtil.getNetworkType(activity) == 1) {
                   Intent intent = new Intent(activity, GameInfoActivity.class);
					intent.putExtra("gameinfokey", game);
					intent.putExtra("regioncode",replyRegionCode);
					activity.startActivity(intent);
           }else {
               pendingPlay = true;
               pendingGame = game;
           }
		}

		// Needs a non-empty videoUrl. Type 0 posts a "network unavailable" message, type 1 plays
		// directly, and any other type shows a data-usage warning dialog. reportPlay runs in all
		// three cases, including before the dialog is answered.
		if (view.getId() == R.id.img_video_bg||view.getId() == R.id.bt_video_play ) {
			if(StringUtils.isEmpty(videoUrl)) {
				Logger.debug("ModuleGameVideo", "video url is null---");
				return;
			}
			if(HttpUtil.getNetworkType(activity) == 0) {
				if(HttpUtil.getNetworkType(activity) == 0) {
					GameBoxApplication.postStringMessage("网络不可用，请检查网络设置！");
				}
			}else if(HttpUtil.getNetworkType(activity) != 1) {
				wifiTipsDialog = null;
				wifiTipsDialog = new WifiDownloadTipsDialog(activity, "提示", "您处于非WIFI环境，请注意数据流量消耗。", "取消", "继续播放",
						new DialogActionsA() {

							// Starts the player with the same extras as the direct path; the other
							// two callbacks only dismiss the dialog.
							@Override
							public void onSecondary(Dialog dialog) {

								Intent intent = new Intent();
								intent.putExtra("videourl", videoUrl);
								intent.putExtra("videotitle", videoTitle);
								intent.setClass(activity,
										GameVideoPlayActivity.class);
								activity.startActivity(intent);

								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}

							@Override
							public void onPrimary(Dialog dialog) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}

							@Override
							public void onTertiary(Dialog dialog) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
				wifiTipsDialog.show();
			}else {
				Intent intent = new Intent();
				intent.putExtra("videourl", videoUrl);
				intent.putExtra("videotitle", videoTitle);
				intent.setClass(activity, GameVideoPlayActivity.class);
				activity.startActivity(intent);
			}
			reportPlay();
		}  
	}



}
