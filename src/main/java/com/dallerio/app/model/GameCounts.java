package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * Per-game counts as strings; null becomes "" in the getters. actNum is parsed but has no getter.
 */
public class GameCounts implements Serializable {

	// 礼包
	private String giftNum;
	private String glNum;
	// 论坛
	private String bbsNum;
	// 活动
	private String actNum;

	/**
	 * Keys are short names: gift, gl, bbs, act.
	 */
	public GameCounts(JSONObject jo) {
		giftNum = JsonUtils.getString(jo, "gift");
		glNum = JsonUtils.getString(jo, "gl");
		bbsNum = JsonUtils.getString(jo, "bbs");
		actNum = JsonUtils.getString(jo, "act");
	}

	public String getGiftNum() {
		return (giftNum == null ? "" : giftNum);
	}

	public String getGlNum() {
		return (glNum == null ? "" : glNum);
	}

	public String getBbsNum() {
		return (bbsNum == null ? "" : bbsNum);
	}

	// The screens read the gift-pack count as getGiftPackNum, getNum or getRemark, and the
	// strategy (gl) count as getRaidersNum or getText.
	public String getGiftPackNum() {
		return getGiftNum();
	}

	public String getNum() {
		return getGiftNum();
	}

	public String getRemark() {
		return getGiftNum();
	}

	public String getRaidersNum() {
		return getGlNum();
	}

	public String getText() {
		return getGlNum();
	}

}
