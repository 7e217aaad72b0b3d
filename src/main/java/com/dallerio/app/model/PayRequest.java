/*
 * Payment request details parsed from JSON. url and parameter are URL-decoded as UTF-8 during
 * construction, while the other fields are stored as received.
 */
package com.dallerio.app.model;

import java.net.URLDecoder;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;
import cn.mibetia.util.StringUtils;

public class PayRequest {
	private String id;//订单ID
	private String url;//充值地址
	private String method;//请求方法
	private String parameter;//参数列表
	private String orderNum;//支付单号
	private String cpId;//商户号
	private String callbackUrl;//回调url
	
	
	public PayRequest(JSONObject json){
		this.url = JsonUtils.getString(json, "url");
		// Decoding runs only on non-empty text. If decoding throws, the stack trace is printed and
		// the still-encoded value is kept, because url is reassigned only on success.
		if(!StringUtils.isEmpty(url)){
			try {
				url = URLDecoder.decode(url,"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.parameter = JsonUtils.getString(json, "parameter");
		// Same decoding for the parameter list; URLDecoder also turns + into a space, so a+b
		// becomes "a b" and %3D becomes =.
		if(!StringUtils.isEmpty(parameter)){
			try {
				parameter = URLDecoder.decode(parameter,"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.method = JsonUtils.getString(json, "method");
		this.orderNum = JsonUtils.getString(json, "ordernum");
		this.callbackUrl = JsonUtils.getString(json, "callbackurl");
		this.cpId = JsonUtils.getString(json, "cpid");
		setId(JsonUtils.getString(json, "id"));
	}
	
	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getParameter() {
		return parameter;
	}

	public String getCpId() {
		return cpId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
