/*
 * Holds a status code and an info message parsed from one JSON object; it is Serializable, and
 * both fields are fixed once it is constructed.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class StatusResult implements Serializable {
    private int status;
    private String info;
    
    public StatusResult(JSONObject json) {
        status = JsonUtils.getInt(json, "status");
        info = JsonUtils.getString(json, "info");
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

}
