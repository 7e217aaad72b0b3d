/*
 * Holds a user's profile parsed from one JSON object and can write it back out as JSON text. The
 * constructor reads each field through JsonUtils under a lower-case key, roleName excepted, and
 * toJson puts most fields back under the same keys. Setters change fields after parsing, and
 * several getters return the same field under a second name.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class UserInfo {
	/**
	 * The avatar review status values; the REVIEW_* names below stand for them.
	 */
	public static final Integer VALUE_ONE = 1;
	/**
	 * These are boxed Integers: comparing one with == to the int reviewStatus unboxes it, but
	 * comparing two Integer references with == tests identity.
	 */
	public static final Integer VALUE_ZERO = 0;

	public static final Integer VALUE_TWO = 2;

	// The avatar review status (reviewstatus): 1 passed, 2 failed, 0 under review.
	public static final Integer REVIEW_PASSED = VALUE_ONE;
	public static final Integer REVIEW_FAILED = VALUE_TWO;
	public static final Integer REVIEW_PENDING = VALUE_ZERO;


	private long userId;

	private String userName;

	private String nickName;

	private long bbsId;

	private boolean bandPhoneFlag;

	private boolean bandEmailFlag;

	private String phone;

	private String email;

	private String icon;

	private int reviewStatus;

	private int role;

	private String code;

	private int points;

	private int auth;
	
	private int payAuth;

	private String accessToken;
	
	private String income;
	private String expense;
	
	private String roleName;

	public UserInfo(JSONObject json) {
		userId = JsonUtils.getInt(json, "userid");
		userName = JsonUtils.getString(json, "username");
		nickName = JsonUtils.getString(json, "nickname");
		bbsId = JsonUtils.getInt(json, "bbsid");
		bandPhoneFlag = JsonUtils.getBoolean(json, "bandphoneflag");
		bandEmailFlag = JsonUtils.getBoolean(json, "bandemailflag");
		phone = JsonUtils.getString(json, "phone");
		email = JsonUtils.getString(json, "email");
		icon = JsonUtils.getString(json, "icon");
		reviewStatus = JsonUtils.getInt(json, "reviewstatus");
		role = JsonUtils.getInt(json, "role");
		code = JsonUtils.getString(json, "code");
		points = JsonUtils.getInt(json, "points");
		auth = JsonUtils.getInt(json, "auth");
		payAuth = JsonUtils.getInt(json, "payauth");
		// accessToken has no setter, so it only changes by parsing a new object.
		accessToken = JsonUtils.getString(json, "accesstoken");
		
		income = JsonUtils.getString(json, "income");
		expense = JsonUtils.getString(json, "expense");
		
		// This key is camel-case, unlike the others, and toJson writes it under the same name.
		roleName = JsonUtils.getString(json, "roleName");
	}
	
	/**
	 * Each put has its own try so one failing key does not drop the rest; JSONObject.put with a
	 * null String removes the key, so null fields are absent from the output text.
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", userName);
		} catch (JSONException e) {}
		try {
			obj.put("phone", phone);
		} catch (JSONException e) {}
		try {
			// Booleans go out as 1 or 0 rather than true or false, so a bound email gives
			// "bandemailflag":1.
			obj.put("bandemailflag", bandEmailFlag ? 1 : 0);
		} catch (JSONException e) {}
		try {
			obj.put("nickname", nickName);
		} catch (JSONException e) {}
		try {
			obj.put("email", email);
		} catch (JSONException e) {}
		try {
			obj.put("userid", userId);
		} catch (JSONException e) {}
		try {
			obj.put("bandphoneflag", bandPhoneFlag ? 1 : 0);
		} catch (JSONException e) {}
		try {
			obj.put("icon", icon);
		} catch (JSONException e) {}
		try {
			obj.put("reviewstatus", reviewStatus);
		} catch (JSONException e) {}
		try {
			obj.put("role", role);
		} catch (JSONException e) {}
		try {
			obj.put("code", code);
		} catch (JSONException e) {}
		try {
			obj.put("points", points);
		} catch (JSONException e) {}
		try {
			obj.put("auth", auth);
		} catch (JSONException e) {}
		try {
			obj.put("payauth", payAuth);
		} catch (JSONException e) {}
		try {
			obj.put("accesstoken", accessToken);
		} catch (JSONException e) {}
		
		try {
			obj.put("income", income);
		} catch (JSONException e) {}
		try {
			obj.put("expense", expense);
		} catch (JSONException e) {}
		
		try {
			obj.put("roleName", roleName);
		} catch (JSONException e) {}
		
		return obj.toString();
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setBandPhoneFlag(boolean bandPhoneFlag) {
		this.bandPhoneFlag = bandPhoneFlag;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
		// The phone flag follows the phone: null or "" clears it and any other string sets it,
		// even one of only spaces, so "  " gives true.
		setBandPhoneFlag(phone != null && !phone.equals(""));
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	// The screens also read the avatar as getAvatarUrl, the role as getRoleType, the points as
	// getIntegral, the expense as getExpenses, and the auth notice (1 or 2 asks the user) as
	// getNoticeType.
	public String getAvatarUrl() {
		// Shares the icon field with getIcon, so setIcon changes both.
		return icon;
	}

	/**
	 * Same value as getRole, so setRole changes both.
	 */
	public int getRoleType() {
		return role;
	}

	public int getIntegral() {
		return points;
	}

	public String getExpenses() {
		return expense;
	}

	public int getNoticeType() {
		// Same int as getAuth, so setAuth changes what both return.
		return auth;
	}

	public int getPayAuth() {
		return payAuth;
	}
	
	/**
	 * The parameter named auth sets payAuth, not the auth field that getAuth and getNoticeType
	 * return.
	 */
	public void setPayAuth(int auth) {
		this.payAuth = auth;
	}

}
