/*
 * Holds one push message, parsed once from JSON; only toType can change afterwards. Being
 * Serializable, it can travel as an Intent extra, as DownloadUpdateNotifier sends one with only
 * toType set.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * Message parsed from JSON. toType and data together describe where the message leads.
 */
public class PushMessage implements Serializable{

	private long msgId;
	private String title;
	private String content;
	private int codeType;
	private int toType;
	private String data;
	
	public PushMessage(JSONObject json){
		// "msgid" is read with getInt and widened to long, so the id never exceeds the int range.
		this.msgId = JsonUtils.getInt(json, "msgid"); 
		this.title = JsonUtils.getString(json, "title");
		this.content = JsonUtils.getString(json, "content");
		// codeType is stored but has no getter, so nothing outside this class reads it.
		this.codeType = JsonUtils.getInt(json, "codetype");
		this.toType = JsonUtils.getInt(json, "totype");
		this.data = JsonUtils.getString(json, "data");
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getToType() {
		return toType;
	}

	
	/**
	 * toType can be changed after parsing, so the target can be overridden.
	 */
	public void setToType(int toType) {
		this.toType = toType;
	}

	public String getData() {
		return data;
	}
	
}
