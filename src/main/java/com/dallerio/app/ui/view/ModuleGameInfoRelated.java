/*
 * Shows counts of guides, forum posts and gift packs for a game as three tappable entries.
 * bindGame writes each count label, and tags an entry with the GameInfo only when its count is
 * present. onClick acts only on tagged entries, opening the guide list, the forum page or the gift
 * pack list with the game's id, name and the module's region code. The forum path goes through
 * openBbsPost, which packs login data for the web page.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import cn.mibetia.util.crypto.Algorithm;
import cn.mibetia.util.crypto.CryptoFacade;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.ArticleType;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.ArchivesListActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.WebActivity;

/*
 * 游戏详情，相关的排版视图。
 */
public class ModuleGameInfoRelated extends ModuleView implements OnClickListener {

	private TextView raidersText;
	private TextView bbsText;
	private TextView giftPackText;
	
	private View raidersView;
	private View bbsView;
	private View giftPackView;
	
    public ModuleGameInfoRelated(Activity act, ViewGroup vGroup,
			int regionId, int moduleTemplate, String moduleTitle) {
		super(act, vGroup, regionId, moduleTemplate, moduleTitle);
		view = LayoutInflater.from(activity).inflate(R.layout.view_module_game_info_related, null);
		initViews();
	}
    
    @Override
    public void setRegionCode(String regionCode) {
    	super.setRegionCode(regionCode);
    }
	
	@Override
	public void release() {
		super.release();
	}
    
	/**
	 * 绑定游戏信息
	 */
	public void bindGame(GameInfo gameInfo) {
		if (gameInfo != null && gameInfo.getNums() != null) {
			// A non-empty count becomes its number plus a suffix, so "12" shows "12攻略", and the
			// entry is tagged so it reacts to taps. A null or empty count shows the "none" text
			// and sets no tag.
			if (gameInfo.getNums().getRaidersNum() != null && gameInfo.getNums().getRaidersNum().length() > 0) {
				raidersText.setText(gameInfo.getNums().getRaidersNum() + "攻略");
				raidersView.setTag(gameInfo);
			} else {
				raidersText.setText("暂无攻略");
			}
			if (gameInfo.getNums().getBbsNum() != null && gameInfo.getNums().getBbsNum().length() > 0) {
				bbsText.setText(gameInfo.getNums().getBbsNum() + "帖子");
				bbsView.setTag(gameInfo);
			} else {
				bbsText.setText("暂无帖子");
			}
			if (gameInfo.getNums().getGiftPackNum() != null && gameInfo.getNums().getGiftPackNum().length() > 0) {
				giftPackText.setText(gameInfo.getNums().getGiftPackNum() + "礼包");
				giftPackView.setTag(gameInfo);
			} else {
				giftPackText.setText("暂无礼包");
			}
		} else {
			// A null game or a null counts object hides the whole module.
			view.setVisibility(View.GONE);
		}
		finish();
	}
	
	private void initViews() {
		raidersText = (TextView) getView().findViewById(R.id.btn_game_info_module_related_raiders_txt);
		bbsText = (TextView) getView().findViewById(R.id.btn_game_info_module_related_bbs_txt);
		giftPackText = (TextView) getView().findViewById(R.id.btn_game_info_module_related_giftpack_txt);
		
		raidersView = getView().findViewById(R.id.btn_game_info_module_related_raiders);
		bbsView = getView().findViewById(R.id.btn_game_info_module_related_bbs);
		giftPackView = getView().findViewById(R.id.btn_game_info_module_related_giftpack);

		// Listeners are attached unconditionally; whether a tap does anything depends on the tag
		// that bindGame set.
		raidersView.setOnClickListener(this);
		bbsView.setOnClickListener(this);
		giftPackView.setOnClickListener(this);
	}
	
	/** 进入论坛 */
	private void openBbsPost(String postId) {
		if(activity == null) {
			return;
		}
		
	    if (null != postId) {
	    	WebActivity.recordSource("22");
	        Intent webIntent = new Intent(activity, WebActivity.class);
	        webIntent.putExtra("weburlkey", GameBoxApplication.getLocalConfig());
	        webIntent.putExtra("regioncode", regionCode);
	        
	        // The account is sent only when a stored password exists. With an empty password both
	        // fields are empty, and the plain text is "||" followed by the post id.
	        String accesstoken = "";
	        String passWord = GameBoxApplication.getStoredPassword();
	        if (!passWord.isEmpty()) accesstoken = GameBoxApplication.getStoredAccount();
	        
	        StringBuilder sb = new StringBuilder();
	        
	        // Fields are joined with "|" in the order account, password, post id; the web page
	        // receives this string only in encrypted form.
	        sb.append(accesstoken).append("|").append(passWord).append("|").append(postId);
	        
	        
	        // Encrypted with AES through CryptoFacade, keyed by the user token. If encoding
	        // throws, the error is logged and the page still opens, but without the postcontentkey
	        // extra.
	        try {
	            webIntent.putExtra("postcontentkey", CryptoFacade.encode(Algorithm.AES, sb.toString(),
	                    GameBoxApplication.getUserToken()));
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	            Logger.error("ModuleGameInfoRelated", "论坛post参数加密失败");
	        }
	        
	        activity.startActivity(webIntent);
	    }
	}

	@Override
	public void onClick(View v) {
		// When StartGuard.startOnce() is false, the tap is ignored.
		if (!StartGuard.startOnce()) return;
		Object obj = v.getTag();
		if (obj != null && obj instanceof GameInfo) {
			GameInfo gameInfo = (GameInfo) obj;
			if (gameInfo != null) {
				switch (v.getId()) {
					case R.id.btn_game_info_module_related_raiders:
						Intent raiders = new Intent(activity, ArchivesListActivity.class);
						raiders.putExtra("ArchivesType", ArticleType.RAIDERS.typeId);
						raiders.putExtra("AppID", gameInfo.getAppId());
						raiders.putExtra("TopbarTitle", gameInfo.getAppName());
						raiders.putExtra("regioncode", regionCode);
						activity.startActivity(raiders);
						break;
					case R.id.btn_game_info_module_related_bbs:
						// The forum entry opens only when the game carries a non-empty bbs URL,
						// which is passed on as the post id.
						if (!StringUtils.isEmpty(gameInfo.getBbsUrl())) {
							openBbsPost(gameInfo.getBbsUrl());
						}
						break;
					case R.id.btn_game_info_module_related_giftpack:
						Intent giftpack = new Intent(activity, GiftPackListActivity.class);
						giftpack.putExtra("AppID", gameInfo.getAppId());
						// The gift pack list opens for this app id with a fixed tag name and empty
						// search words.
						giftpack.putExtra("GiftPackTagName", "0");
						giftpack.putExtra("GiftPackSearchWords", "");
						giftpack.putExtra("TopbarTitle", gameInfo.getAppName());
						giftpack.putExtra("regioncode", regionCode);
						activity.startActivity(giftpack);
						break;
				}
			}
		}
	}
}
