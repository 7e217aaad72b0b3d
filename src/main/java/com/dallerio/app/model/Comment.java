/*
 * Holds one user comment read from a JSON object, and only the like count in goods and the clicked
 * flag have setters, so they are the only fields that change after construction.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class Comment implements Serializable {

	private String nickname;
	private long userId;
	private String icon;
	private String comTime;
	private int comId;
	private String content;
	private int goods;
	private boolean isClick;
	private int status;

	public int getStatus() {
		return status;
	}

	public Comment() {
	}

	/**
	 * A null object leaves every field at its default, with status 0 and strings null, the same as
	 * the no-argument constructor.
	 */
	public Comment(JSONObject jo) {
		if (jo != null) {
			nickname = JsonUtils.getString(jo, "nickname");
			// userid is read through getInt and widened to the long field, so the stored id never
			// goes beyond the int range.
			userId = JsonUtils.getInt(jo, "userid");
			icon = JsonUtils.getString(jo, "icon");
			comTime = JsonUtils.getString(jo, "comtime");
			comId = JsonUtils.getInt(jo, "comid");
			content = JsonUtils.getString(jo, "content");
			goods = JsonUtils.getInt(jo, "goods");
			isClick = JsonUtils.getBoolean(jo, "isclick");
			status = JsonUtils.getInt(jo, "status");
		}
	}

	public String getNickname() {
		return nickname;
	}

	public long getUserId() {
		return userId;
	}

	public String getIcon() {
		return icon;
	}

	public int getComId() {
		return comId;
	}

	public String getContent() {
		return content;
	}

	public String getComTime() {
		return comTime;
	}

	public int getGoods() {
		return goods;
	}

	public void setGoods(int goods) {
		this.goods = goods;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

}
