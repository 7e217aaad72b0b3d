/*
 * Turns the server's per-region configuration object into fields, each read by JsonUtils under a
 * fixed lowercase key. String values are kept as sent; the two time values are ints widened to
 * long, and the cash values stay plain ints. Nothing is recomputed after construction, so a
 * changed config needs a new instance.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * Read-only view of an app configuration JSON object; every field is filled once in the
 * constructor and there are no setters.
 */
public class RegionConfig {

	private String userProUrl;
	private long userShowTime;
	private String userShowContent;
	private String recommendWords;
	private String pcDomain;
	private String mobileDomain;
	private String weixinAccount;
	private String customerPhone;
	private String customerQq;
	private String feedbackUrl;
	private String validUrl;
	private String bbsHome;
	private String validateUrl;
	private String actUrl;
	private String goods;
	/**
	 * Kept as the raw string; it is not split or parsed into numbers here.
	 */
	private String openShowTimes;
	private long updateGameInterval;
	private int shareModelType;
	private String shareTitle;
	private String shareIcon;
	private String shareUrl;
	private String shareContent;
	private String shareCodeUrl;
	private String helpUrl;
	private String cashHelpUrl;
	/**
	 * Plain ints as sent, with no scaling or unit change; the getters return them unchanged.
	 */
	private int cashPercent;
	private int minAmount;
	private int maxAmount;
	
    /**
     * JsonUtils does the lookups, so key names here must match the server's lowercase keys
     * exactly, including the underscored share_ and cash keys.
     */
    public RegionConfig(JSONObject jo) {
    	// The reads do not depend on one another, so their order means nothing and a new key can
    	// go anywhere in the list.
    	userProUrl = JsonUtils.getString(jo, "userprourl");
    	// Read with getInt and widened to long, so values beyond int range cannot be carried even
    	// though the field is long.
    	userShowTime = JsonUtils.getInt(jo, "usershowtime");
    	userShowContent = JsonUtils.getString(jo, "usershowcontent");
    	recommendWords = JsonUtils.getString(jo, "recommendwords");
    	pcDomain = JsonUtils.getString(jo, "pcdomain");
    	mobileDomain = JsonUtils.getString(jo, "mobiledomain");
    	weixinAccount = JsonUtils.getString(jo, "weixinaccount");
    	customerPhone = JsonUtils.getString(jo, "customerphone");
    	customerQq = JsonUtils.getString(jo, "customerqq");
    	feedbackUrl = JsonUtils.getString(jo, "feedbackurl");
    	validUrl = JsonUtils.getString(jo, "validurl");
    	bbsHome = JsonUtils.getString(jo, "bbshome");
    	// "validurl" and "validateurl" are separate keys in separate fields; neither fills in for
    	// the other.
    	validateUrl = JsonUtils.getString(jo, "validateurl");
    	actUrl = JsonUtils.getString(jo, "acturl");
    	goods = JsonUtils.getString(jo, "goods");
    	openShowTimes = JsonUtils.getString(jo, "openshowtimes");
    	// Also read as int and widened to long; a larger interval would need a different JsonUtils
    	// call.
    	updateGameInterval = JsonUtils.getInt(jo, "updategameinterval");
    	shareModelType = JsonUtils.getInt(jo, "share_modeltype");
    	shareTitle = JsonUtils.getString(jo, "share_title");
    	shareIcon = JsonUtils.getString(jo, "share_icon");
    	shareUrl = JsonUtils.getString(jo, "share_url");
    	shareContent = JsonUtils.getString(jo, "share_content");
    	shareCodeUrl = JsonUtils.getString(jo, "share_code_url");
    	helpUrl = JsonUtils.getString(jo, "helpurl");
    	cashHelpUrl = JsonUtils.getString(jo, "cashhelpurl");
    	// The share fields, maxAmount and shareModelType are parsed but have no getter, so callers
    	// only reach cashPercent, minAmount and the help URLs.
    	cashPercent = JsonUtils.getInt(jo,"cash_percent");
    	minAmount = JsonUtils.getInt(jo,"min_amount");
    	maxAmount = JsonUtils.getInt(jo,"max_amount");
    }

	public String getUserProUrl() {
		return userProUrl;
	}

	/**
	 * Returns the int read at parse time, widened, so it never exceeds Integer.MAX_VALUE.
	 */
	public long getUserShowTime() {
		return userShowTime;
	}

	public String getUserShowContent() {
		return userShowContent;
	}

	public String getRecommendWords() {
		return recommendWords;
	}

	public String getPcDomain() {
		return pcDomain;
	}

	public String getMobileDomain() {
		return mobileDomain;
	}

	public String getWeixinAccount() {
		return weixinAccount;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public String getCustomerQq() {
		return customerQq;
	}

	public String getFeedbackUrl() {
		return feedbackUrl;
	}

	public String getValidUrl() {
		return validUrl;
	}

	public String getBbsHome() {
		return bbsHome;
	}

	public String getValidateUrl() {
		return validateUrl;
	}

	public String getActUrl() {
		return actUrl;
	}

	public String getGoods() {
		return goods;
	}

	public String getOpenShowTimes() {
		return openShowTimes;
	}

	/**
	 * Like getUserShowTime, it is bounded by the int range, since the field came from getInt.
	 */
	public long getUpdateGameInterval() {
		return updateGameInterval;
	}

	public String getCashHelpUrl() {
		return cashHelpUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	/**
	 * Returns "min_amount" exactly as sent, with no division or conversion.
	 */
	public int getMinAmount() {
		return minAmount;
	}

	/**
	 * Returns "cash_percent" as the server's integer; nothing here divides it by 100.
	 */
	public int getCashPercent() {
		return cashPercent;
	}
	
}
