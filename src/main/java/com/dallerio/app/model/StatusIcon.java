/*
 * Pairs an integer status with an icon URL string, both read from one JSON object through
 * JsonUtils; nothing changes them after construction.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class StatusIcon {
    private int status;
    private String iconUrl;
    
    public StatusIcon(JSONObject json) {
        status = JsonUtils.getInt(json, "status");
        iconUrl = JsonUtils.getString(json, "iconurl");
    }

    public int getStatus() {
        return status;
    }

    public String getIconUrl() {
        return iconUrl;
    }
    
    
}
