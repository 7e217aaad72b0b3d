/*
 * Models one gift pack read from a server JSON object; the class is Serializable. The constructor
 * copies plain keys into fields and turns three date strings into Date values using one fixed
 * pattern. A few setters let callers change the id, record id, code and get type afterwards.
 */
package com.dallerio.app.model;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

import com.dallerio.app.common.DateUtils;

public class GiftPack implements Serializable {

	private long giftPackId;
	private String packName;
	private String packIconUrl;
	private String packCode;
	private int totalNums;
	private int expNums;
	private long recordId;
	private Date endDate;
	private Date startDate;
	private String packDetail;
	private String remark;
	private int getType;
	private int taoFlag;
	private String info;
	private String tag;
	private String openHours;
	
	private String shareUrl;
	private int status;
	private String shareTitle;
	private String shareText;
	private String shareIconUrl;
	
	private Date pubDate;
	
	private int searchFlag;
	
	/**
	 * Leaves every field at its Java default, numbers 0 and references null, so all three dates
	 * are null.
	 */
	public GiftPack(){
		
	}
	
	public GiftPack(JSONObject json){
		this.giftPackId = JsonUtils.getInt(json, "giftpackid");
		this.packName = JsonUtils.getString(json, "packname");
		this.packIconUrl = JsonUtils.getString(json, "packiconurl");
		this.packCode = JsonUtils.getString(json, "packcode");
		this.totalNums = JsonUtils.getInt(json, "totalnums");
		this.expNums = JsonUtils.getInt(json, "expnums"); 
		// recordid is read with getInt, although the field and its setter use long.
		this.recordId = JsonUtils.getInt(json, "recordid");
		this.packDetail = JsonUtils.getString(json, "packdetail");
		this.status = JsonUtils.getInt(json, "status");
		this.remark = JsonUtils.getString(json, "remark");
		this.getType = JsonUtils.getInt(json, "gettype");
		this.taoFlag = JsonUtils.getInt(json, "taoflag");
		this.info = JsonUtils.getString(json, "info");
		this.tag = JsonUtils.getString(json, "tag");
		this.shareUrl = JsonUtils.getString(json, "shareurl");
		this.shareTitle = JsonUtils.getString(json, "sharetitle");
		this.shareText = JsonUtils.getString(json, "sharetext");
		this.shareIconUrl = JsonUtils.getString(json, "shareiconurl");
		this.openHours = JsonUtils.getString(json, "openhours");
		this.searchFlag = JsonUtils.getInt(json, "searchflag");
		// A date is parsed only when its text is non-null and not blank after trimming, using the
		// pattern yyyy-MM-dd HH:mm:ss, and getTime() on the parse result supplies the Date. A
		// blank value, or one that throws ParseException, leaves the field null.
		try{
			String val = JsonUtils.getString(json, "startdate");
			if(val != null && val.trim().length() > 0)
				startDate = DateUtils.parse(val, "yyyy-MM-dd HH:mm:ss").getTime();
		}catch(ParseException e){}
		// Each date has its own try, so a malformed start date does not stop the end date or
		// publish date from being parsed.
		try{
			String val = JsonUtils.getString(json, "enddate");
			if(val != null && val.trim().length() > 0)
				endDate = DateUtils.parse(val, "yyyy-MM-dd HH:mm:ss").getTime();
		}catch(ParseException e){}
		try{
			String val = JsonUtils.getString(json, "pubdate");
			if(val != null && val.trim().length() > 0)
				pubDate = DateUtils.parse(val, "yyyy-MM-dd HH:mm:ss").getTime();
		}catch(ParseException e){}
	}
	public long getGiftPackId() {
		return giftPackId;
	}

	public void setGiftPackId(long giftPackId) {
		this.giftPackId = giftPackId;
	}

	public String getPackName() {
		return packName;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	
	public String getPackIconUrl() {
		return packIconUrl;
	}
	public String getPackCode() {
		return packCode;
	}
	public void setPackCode(String packCode) {
		this.packCode = packCode;
	}
	public int getTotalNums() {
		return totalNums;
	}

	public int getExpNums() {
		return expNums;
	}

	public long getRecordId() {
		return recordId;
	}

	/**
	 * Null when the enddate text was null, blank or did not match the pattern.
	 */
	public Date getEndDate() {
		return endDate;
	}

	public String getPackDetail() {
		return packDetail;
	}

	public String getRemark() {
		return remark;
	}

	public int getGetType() {
		return getType;
	}

	public void setGetType(int getType) {
		this.getType = getType;
	}

	public String getTag() {
		return tag;
	}

	public String getOpenHours() {
		return openHours;
	}
	
}
