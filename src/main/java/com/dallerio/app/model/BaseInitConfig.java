/*
 * Parses the server's init answer once, in its constructor, with no setters afterwards. Only
 * "userinfo" becomes its own object; every other value is taken as JsonUtils returns it.
 * Subclasses reach the fields directly, while other callers use the getters, two of which return
 * the same field.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * These fields are protected, so subclasses may read or replace them. Only getters are public.
 */
public class BaseInitConfig {
    protected long sysUserId;
    protected String content;
    protected String deviceKey;
    
    protected String reportUrl;
    protected String businessUrl;
    protected String billUrl;
    protected String pushUrl;
    protected String sdkContent;
    /**
     * Null unless the answer carried a parsable "userinfo" object; with no getter here, only
     * subclasses can read it.
     */
    protected UserInfo userInfo;
    /**
     * Like userInfo, it has no getter in this class, so only subclasses read it.
     */
    protected int adShowTime;
    protected String sessionState;
    
    public BaseInitConfig(JSONObject json) {
        // "sysuserid" is read as int and widened to long.
        sysUserId = JsonUtils.getInt(json, "sysuserid");
        content = JsonUtils.getString(json, "content");
        
        reportUrl = JsonUtils.getString(json, "reporturl");
        // The JSON key is spelled "bussinessurl". The field name does not match it, and the key
        // must stay as the server sends it.
        businessUrl = JsonUtils.getString(json, "bussinessurl");
        billUrl = JsonUtils.getString(json, "billurl");
        pushUrl = JsonUtils.getString(json, "pushurl");
        
        deviceKey = JsonUtils.getString(json, "devicekey");
        
        sdkContent = JsonUtils.getString(json, "sdkcontent");

        // The signed-in user the server still knows for this device (null when none), the
        // seconds the splash ad shows, and the session state.
        try {
            // has() guards the lookup, so a missing key leaves userInfo null without an exception;
            // a value that is not an object throws JSONException, caught below, which also leaves
            // it null.
            if (json.has("userinfo"))
                userInfo = new UserInfo(json.getJSONObject("userinfo"));
        } catch (JSONException e) {
        }
        adShowTime = JsonUtils.getInt(json, "adshowtime");
        sessionState = JsonUtils.getString(json, "sessionstate");
    }

    public long getSysUserId() {
        return sysUserId;
    }

    public String getContent() {
        return content;
    }
    
    public String getDeviceKey() {
        return deviceKey;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    public String getBillUrl() {
        return billUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getSdkContent() {
        return sdkContent;
    }

    public String getSessionState() {
        return sessionState;
    }

    /**
     * The content is what the app keeps, encrypted, in its cache file on external storage.
     */
    public String getEncryptedCache() {
        // Returns the same field as getContent, so the two getters always give the same value.
        return content;
    }
    
    
}
