/*
 * Holds one article parsed from JSON, with its ids, title, image, publish date, body text,
 * redirect link and share fields. The JSON constructor copies each key through JsonUtils and turns
 * pubdate into a Date, and a null object leaves every field at its default. The no-argument
 * constructor with setAid, setAtype and setType lets callers build an article by hand, with
 * setType storing an ArticleType's number in atype.
 */
package com.dallerio.app.model;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;
import com.dallerio.app.common.DateUtils;

public class Article implements Serializable {

	private int aid;

	private int atype;

	private String title;

	private String imgUrl;

	private Date pubDate;

	private String writer;

	private String description;

	private String content;

	private String redirectUrl;

	private String tagName;

	private String flag;

	private int searchFlag;
	
	private String shareUrl;
	private String shareTitle;
	private String shareText;
	private String shareIconUrl;
	
	public Article() {

	}

	public Article(JSONObject json) {
		if (json != null) {
			this.aid = JsonUtils.getInt(json, "aid");
			this.atype = JsonUtils.getInt(json, "atype");
			this.title = JsonUtils.getString(json, "title");
			this.imgUrl = JsonUtils.getString(json, "imgurl");

			try {
				// A missing or blank pubdate leaves pubDate null, and a string not in the
				// yyyy-MM-dd HH:mm:ss pattern throws ParseException, which is swallowed and also
				// leaves it null.
				String str_pubDate = JsonUtils.getString(json, "pubdate");
				if (str_pubDate != null && str_pubDate.trim().length() > 0) {
					this.pubDate = DateUtils.parse(str_pubDate, "yyyy-MM-dd HH:mm:ss").getTime();
				}
			} catch (ParseException e) {

			}

			this.writer = JsonUtils.getString(json, "writer");
			this.description = JsonUtils.getString(json, "description");
			this.content = JsonUtils.getString(json, "content");
			this.redirectUrl = JsonUtils.getString(json, "redirecturl");
			this.tagName = JsonUtils.getString(json, "tagname");
			
			this.flag = JsonUtils.getString(json, "flag");
			
			this.searchFlag = JsonUtils.getInt(json, "searchflag");
			
			this.shareUrl = JsonUtils.getString(json, "shareurl");
			this.shareTitle = JsonUtils.getString(json, "sharetitle");
			this.shareText = JsonUtils.getString(json, "sharetext");
			this.shareIconUrl = JsonUtils.getString(json, "shareiconurl");
		}
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getAtype() {
		return atype;
	}

	public void setAtype(int atype) {
		this.atype = atype;
	}

	/**
	 * Stores the enum's numeric id, so HOT sets atype to 7, and ArticleType.fromId maps the number
	 * back; a null type throws NullPointerException.
	 */
	public void setType(ArticleType type){
		this.atype=type.typeId;
	}
	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public String getWriter() {
		return writer;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getFlag() {
		return flag;
	}

}
