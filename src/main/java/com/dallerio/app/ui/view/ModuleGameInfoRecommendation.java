/*
 * Shows up to three recommended games on a detail page, each with an icon, gift marker, name,
 * stars and a state-dependent action button. Loading starts in setRegionCode, which posts a
 * request whose callback calls showRecommendations; that method fills the three fixed slots and
 * tags each slot with its GameInfo. Clicks and download broadcasts both work from those tags:
 * clicks open the game or drive its download, and RecommendationDownloadReceiver updates the
 * tagged object and redraws its button. The receiver is registered in the constructor and is
 * unregistered only in release().
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.GameInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 游戏详情，相关推荐的排版视图。
 */
public class ModuleGameInfoRecommendation extends ModuleView implements OnClickListener {
	
	private LinearLayout container;
	private TextView titleView;
	
	/**
	 * These are parallel three-element arrays: index i in each one refers to the same slot, and
	 * showRecommendations walks them all with the same index.
	 */
	private LinearLayout[] itemLayouts;
	/**
	 * Package-private because RecommendationDownloadReceiver reads these tags and buttons to find
	 * and redraw a slot.
	 */
	RelativeLayout[] itemInfoLayouts;
	private ImageView[] itemIcons;
	private View[] giftIcons;
	private TextView[] itemNames;
	private LinearLayout[] itemScores;
	TextView[] itemButtons;
	
	/**
	 * Holds the current recommendations. Each reply replaces the whole list, and the receiver
	 * updates entries in place.
	 */
	List<GameInfo> games = new ArrayList<GameInfo>();
	private DisplayImageOptions imageOptions = null;
	
	/**
	 * Region code returned with the last reply, "0" until one arrives. It is passed on to the
	 * opened detail page and to the download operation.
	 */
	String replyRegionCode = "0";
	private int appId;
	private DownloadReceiver downloadReceiver;
	
	public ModuleGameInfoRecommendation(Activity act, ViewGroup vGroup, int regionId, int moduleTemplate, String moduleTitle, int appID) {
    	super(act, vGroup, regionId, moduleTemplate, moduleTitle);
    	this.appId = appID;
    	view = LayoutInflater.from(activity).inflate(R.layout.view_module_game_info_recommendation, null);
    	imageOptions = new Builder()
				.showImageOnLoading(R.drawable.bg_icon_on_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
    	initViews();
    	titleView.setText(moduleTitle);
		// Registered as soon as the module exists, so button states follow downloads from the
		// start.
		downloadReceiver = new RecommendationDownloadReceiver(this, act);
		downloadReceiver.registerReceiver();
    }
	
	@Override
	public void setRegionCode(String regionCode) {
		super.setRegionCode(regionCode);
		// Every call sends a fresh recommendation request for the new region code.
		requestRecommendations();
	}
    
	private void initViews() {
		titleView = (TextView) view.findViewById(R.id.module_header).findViewById(R.id.home_module_header_title);
		
		container = (LinearLayout)view.findViewById(R.id.item_game_layout_secondary);
        itemLayouts = new LinearLayout[]{(LinearLayout)view.findViewById(R.id.item_game_layout_secondary1),
        								 (LinearLayout)view.findViewById(R.id.item_game_layout_secondary2),
        								 (LinearLayout)view.findViewById(R.id.item_game_layout_secondary3)};
        itemInfoLayouts = new RelativeLayout[]{(RelativeLayout)view.findViewById(R.id.item_game_info_layout_secondary1),
				(RelativeLayout)view.findViewById(R.id.item_game_info_layout_secondary2),
				(RelativeLayout)view.findViewById(R.id.item_game_info_layout_secondary3)};
        itemIcons = new ImageView[]{(ImageView)view.findViewById(R.id.item_icon_secondary1),
        							(ImageView)view.findViewById(R.id.item_icon_secondary2),
        							(ImageView)view.findViewById(R.id.item_icon_secondary3)};
        giftIcons = new View[] {view.findViewById(R.id.icon_has_giftpacket_secondary1),
		 							  view.findViewById(R.id.icon_has_giftpacket_secondary2),
		 							  view.findViewById(R.id.icon_has_giftpacket_secondary3)};
        itemNames = new TextView[]{(TextView)view.findViewById(R.id.item_gamename_secondary1),
        						   (TextView)view.findViewById(R.id.item_gamename_secondary2),
        						   (TextView)view.findViewById(R.id.item_gamename_secondary3)};
        itemScores = new LinearLayout[]{(LinearLayout)view.findViewById(R.id.item_score_secondary1),
        								(LinearLayout)view.findViewById(R.id.item_score_secondary2),
        								(LinearLayout)view.findViewById(R.id.item_score_secondary3)};
        itemButtons = new TextView[]{(TextView) view.findViewById(R.id.item_btn_secondary1),
									 (TextView) view.findViewById(R.id.item_btn_secondary2),
									 (TextView) view.findViewById(R.id.item_btn_secondary3)};
	}

	@Override
	public void release() {
		super.release();
		if (downloadReceiver != null) {
			downloadReceiver.unregisterReceiver();
			downloadReceiver = null;
		}
	}
	
	private void requestRecommendations() {
		Map<String, String> formData = new HashMap<String, String>();
		formData.put("appid", Integer.toString(appId));
		formData.put("modelid", Integer.toString(moduleId));
		formData.put("regioncode", regionCode);
		// Constructing the callback is all this method does with it. No reference is kept, and the
		// callback reaches back to this module through its owner field.
		new RecommendationRequestCallback(this, activity, PacketConfig.code110032, formData);
	}
	
	/**
	 * Copies the list into games before decorating it, so GameDownloadHelper fills names and
	 * download data on the same entries the slot tags will point to. A null list leaves games as
	 * it was, and visibility then follows that older content. For example, two games fill slots 0
	 * and 1 and make slot 2 INVISIBLE, which keeps its space; a fourth game is never shown.
	 */
	void showRecommendations(List<GameInfo> gameInfos) {
		if (gameInfos != null) {
			games.clear();
			games.addAll(gameInfos);
			GameDownloadHelper.fillGameNames(games);
			GameDownloadHelper.bindDownloadInfo(games);
			if (games.size() > 0) {
				container.setVisibility(View.VISIBLE);
				for (int i = 0; i < itemLayouts.length; i++) {
					// Tags are cleared on every slot first, so an unused slot keeps no GameInfo
					// from an earlier reply. Otherwise onClick and the receiver would act on a
					// game that is no longer shown.
					itemLayouts[i].setTag(null);
					itemInfoLayouts[i].setTag(null);
					itemButtons[i].setTag(null);
					if (i < games.size()) {
						GameInfo gameInfo = games.get(i);
						itemLayouts[i].setVisibility(View.VISIBLE);
						giftIcons[i].setVisibility(gameInfo.isGiftPack() ? View.VISIBLE : View.INVISIBLE);
						ImageLoader.getInstance().displayImage(gameInfo.getIcon(), itemIcons[i], imageOptions);
						itemNames[i].setText(gameInfo.getAppName());
						GiftPackUtils.showStars(itemScores[i], gameInfo.getGameScore());
						itemLayouts[i].setTag(gameInfo);
						itemInfoLayouts[i].setTag(gameInfo);
						itemButtons[i].setTag(gameInfo);
						itemInfoLayouts[i].setOnClickListener(this);
						itemButtons[i].setOnClickListener(this);
						updateButtonState(activity, gameInfo, itemButtons[i]);
					} else {
						itemLayouts[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// Checked outside the null test, so an empty or missing reply with no earlier games hides
		// the module.
		if (games.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps GameDownloadHelper.checkGameStatus to a label and colour: 0 is pause, 1 continue, 3
	 * open and 4 upgrade, all in blue. State 2 shows install, unless the game status is
	 * GameInfo.MODE_3, which gets a grey not-open label. Any other state leaves the button
	 * untouched. The status check uses the given context, while the colours always come from
	 * activity.
	 */
	final void updateButtonState(Context context, GameInfo gameInfo, TextView button) {
		if (gameInfo != null) {
			// 按游戏状态设置按钮文字和颜色
			int downState = GameDownloadHelper.checkGameStatus(context, gameInfo);
			switch (downState) {
				case 0:
					button.setText("暂停");
					button.setTextColor(activity.getResources().getColor(R.color.public_main_color_blue));
					break;
				case 1:
					button.setText("继续");
					button.setTextColor(activity.getResources().getColor(R.color.public_main_color_blue));
					break;
				case 2:
					if (gameInfo.getStatus() == GameInfo.MODE_3) {
						button.setText("未开放");
						button.setTextColor(activity.getResources().getColor(R.color.public_textcolor_gray_light));
					} else {
						button.setText("安装");
						button.setTextColor(activity.getResources().getColor(R.color.public_main_color_blue));
					}
					break;
				case 3:
					button.setText("打开");
					button.setTextColor(activity.getResources().getColor(R.color.public_main_color_blue));
					break;
				case 4:
					button.setText("升级");
					button.setTextColor(activity.getResources().getColor(R.color.public_main_color_blue));
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// When StartGuard.startOnce() is false, the click is ignored before any tag is read.
		if (!StartGuard.startOnce()) return;
		Object obj = v.getTag();
		switch (v.getId()) {
			case R.id.item_game_info_layout_secondary1:
			case R.id.item_game_info_layout_secondary2:
			case R.id.item_game_info_layout_secondary3:
				if (obj != null && obj instanceof GameInfo) {
					GameInfo pGameInfo = (GameInfo) obj;
					
					Intent mIntent = new Intent(activity, GameInfoActivity.class);
					mIntent.putExtra("gameinfokey", pGameInfo);
					mIntent.putExtra("regioncode", replyRegionCode);
					activity.startActivity(mIntent);
					
					// When the host page is itself a GameInfoActivity, a broadcast keyed by its
					// class name plus its creation time is sent through ActivityNavigator after
					// the new page starts.
					if (activity instanceof GameInfoActivity) {
						GameInfoActivity act = (GameInfoActivity) activity;
						String pageCode = act.getClass().getName() + act.getCreatedTime();
						ActivityNavigator.sendBroadcast(activity, pageCode);
					}
				}
				break;
			case R.id.item_btn_secondary1:
			case R.id.item_btn_secondary2:
			case R.id.item_btn_secondary3:
				if (obj != null && obj instanceof GameInfo) {
					GameInfo gameInfo = (GameInfo) obj;
					if (gameInfo != null) {
						// Button clicks hand the tagged game and the reply's region code to
						// GameDownloadHelper.onGameMainBtnClickOperate; the slot's label is not
						// changed here.
						GameDownloadHelper.onGameMainBtnClickOperate(activity, gameInfo, 1, 0, 0, replyRegionCode);
					}
				}
				break;
		}
	
	}
}
