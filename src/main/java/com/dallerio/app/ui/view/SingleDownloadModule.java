/*
 * Presents one featured game, the first returned for this module id and region, with its name,
 * remark, round icon and colored tags. The user can open its detail screen or start its download.
 * loadGames sends the request, SingleDownloadCallback feeds showGames, and SingleDownloadReceiver
 * watches downloads. A footer tap on a game without a running, uninterrupted download hands off to
 * GameDownloadHelper. With network type 1 it also opens the detail screen at once; otherwise it
 * records pendingDownload and pendingGame, and the receiver opens the screen later.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameTag;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.view.TagCloudView;
import com.dallerio.app.view.TagItem;
import com.dallerio.app.view.beta.RoundedDrawable;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleDownloadModule extends ModuleView implements View.OnClickListener {
	/**
	 * Only element 0 is displayed or acted on, but the whole list still gets names and download
	 * info bound.
	 */
	private List<GameInfo> games = new ArrayList<GameInfo>();
	private View footer;
	private DownloadReceiver receiver;
	private TextView titleView;
	private TextView contentText;
	private TagCloudView tagCloud;
	private ImageView contentImage;
	/**
	 * Application context, used to inflate the layout. The activity is still used for resources
	 * and for starting screens.
	 */
	private Context context;
	/**
	 * Set by a footer tap on a network type other than 1, and cleared by SingleDownloadReceiver
	 * when it opens pendingGame.
	 */
	boolean pendingDownload = false;
	GameInfo pendingGame;
	/**
	 * Replaced by SingleDownloadCallback with the replied region code, and sent with detail-screen
	 * intents and download requests.
	 */
	String replyRegionCode = "0";

	private DisplayImageOptions imageOptions = null;

	public SingleDownloadModule(Activity activity, ViewGroup container,
			int moduleId, int index, String title) {
		super(activity, container, moduleId, index, title);

		this.context = activity.getApplicationContext();

		this.view = LayoutInflater.from(context).inflate(
				R.layout.view_module_game_single_download, null);

		// The circle displayer draws the icon as a round bitmap, and the loading image doubles as
		// the failure image.
		this.imageOptions = new Builder()
				.showImageOnLoading(R.drawable.bg_icon_on_loading)
				.showImageOnFail(R.drawable.bg_icon_on_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		bindViews();
		receiver = new SingleDownloadReceiver(this, activity);
		// Registered for the module's lifetime. release unregisters it and nulls the field, so a
		// second release does nothing.
		receiver.registerReceiver();
	}

	private void bindViews() {
		tagCloud = (TagCloudView) view
				.findViewById(R.id.module_content_tag_cloud);
		footer = view.findViewById(R.id.module_footer);
		titleView = (TextView) view.findViewById(R.id.module_header)
				.findViewById(R.id.home_module_header_title);
		contentText = (TextView) view
				.findViewById(R.id.module_content_text);
		contentImage = (ImageView) view
				.findViewById(R.id.module_content_img);
		// Both the footer button and the whole content area are clickable, and onClick tells them
		// apart by view id.
		footer.findViewById(R.id.home_module_footer_more).setOnClickListener(
				this);
		view.findViewById(R.id.module_content_layout).setOnClickListener(this);
		((TextView) footer.findViewById(R.id.home_module_footer_more_txt))
				.setText(R.string.tips_install);
	}

	@Override
	public void setRegionCode(String regionCode) {
		super.setRegionCode(regionCode);
		loadGames();
	}

	private void loadGames() {
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("modelid", Integer.toString(moduleId));
			paramsMap.put("regioncode", regionCode);
			new SingleDownloadCallback(this, activity, PacketConfig.code110026,
					paramsMap);
		} else {
			((MainActivity) activity).checkInitialized(false);
			finish();
		}
	}

	void showGames(List<GameInfo> gameInfos) {
		if (gameInfos != null) {
			games.clear();
			games.addAll(gameInfos);
			GameDownloadHelper.fillGameNames(games);
			GameDownloadHelper.bindDownloadInfo(games);

			if (this.games.size() > 0) {
				GameInfo game = games.get(0);
				titleView.setText(game.getAppName());
				if (!StringUtils.isEmpty(game.getRemark())) {
					contentText.setVisibility(View.VISIBLE);
					contentText.setText(game.getRemark());
				} else {
					contentText.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(game.getIcon())) {
					ImageLoader.getInstance().displayImage(
							game.getIcon(), contentImage, imageOptions);
				}

				// Old tags are removed even when the new game has none, so tags never carry over
				// from a previous game.
				tagCloud.removeAllViews();
				if (game.getTags() != null) {
					List<TagItem> tags = new ArrayList<TagItem>();
					for (GameTag gameTag : game.getTags()) {
						if (StringUtils.isEmpty(gameTag.getTagColor())) {
							// The default color is written back into the GameTag itself, so the
							// model keeps it after this call.
							gameTag.setTagColor("#7dd0ff");
						}
						TagItem tagItem = new TagItem();
						tagItem.setTagName(gameTag.getTagName());
						RoundedDrawable textDrawable;
						try {
							textDrawable = new RoundedDrawable(
									Color.parseColor(gameTag.getTagColor()),
									activity.getResources()
											.getDimensionPixelSize(
													R.dimen.public_btn_bg_shape_radius));
						} catch (IllegalArgumentException e) {
							// the tag color could not be parsed, fall back to the default color
							textDrawable = new RoundedDrawable(
									Color.parseColor("#7dd0ff"),
									activity.getResources()
											.getDimensionPixelSize(
													R.dimen.public_btn_bg_shape_radius));
						}
						tagItem.setTagDrawable(textDrawable);
						tags.add(tagItem);
					}

					tagCloud.setTags(tags);
				}
			}
		}

		if (games.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void release() {
		super.release();
		if (receiver != null) {
			receiver.unregisterReceiver();
			receiver = null;
		}
	}

	@Override
	public void onClick(View view) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (!((MainActivity) activity).checkInitialized(true)) {
			return;
		}
		if (view.getId() == R.id.home_module_footer_more) {
			// No game is taken if the footer is tapped before any game has loaded.
			GameInfo game = games.isEmpty() ? null : games.get(0);
			if (game != null) {
				DownloadBean currentDownload = null;

				boolean isRunning = false;
				// currentDownload ends up as the last task inspected. isRunning is true only when
				// the loop broke on a task for this game.
				for (DownloadTask task : DownloadManager.runningTasks) {
					currentDownload = task.downloadInfo;
					if (currentDownload.getAppId() == game.getAppId()) {
						isRunning = true;
						break;
					}
				}
				// A running, uninterrupted download means the tap only opens the detail screen and
				// leaves the download alone.
				if (isRunning && !currentDownload.isInterrupted()) {
					openGameInfo(game);
				} else {
					// Network type 1 opens the screen immediately. Any other type defers the open
					// to SingleDownloadReceiver, which waits for this game's broadcast.
					if (HttpUtil.getNetworkType(activity) == 1) {
						openGameInfo(game);
					} else {
						pendingDownload = true;
						pendingGame = game;
					}
					// Reached for a stopped or interrupted download under either network type,
					// after the open-or-defer decision.
					GameDownloadHelper.onGameMainBtnClickOperate(activity,
							game, 1, 0, 0,
							replyRegionCode);
				}
			}
		} else if (view.getId() == R.id.module_content_layout) {
			// Same empty-list handling as the footer: games is never null, but may be empty.
			if (games != null && !games.isEmpty() && games.get(0) != null)
				openGameInfo(games.get(0));
		}
	}

	/**
	 * Shared by both click paths and by SingleDownloadReceiver. The region code sent is the
	 * replied one, not the requested one.
	 */
	void openGameInfo(GameInfo game) {
		Intent intent = new Intent(activity, GameInfoActivity.class);
		intent.putExtra("gameinfokey", game);
		intent.putExtra("regioncode", replyRegionCode);
		activity.startActivity(intent);
	}
}
