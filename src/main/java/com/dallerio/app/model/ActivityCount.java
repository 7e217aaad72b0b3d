/*
 * Wraps one activity count: the JSON constructor reads the integer actnums key, and the empty
 * constructor leaves it at 0.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ActivityCount {
    
    private int actNums;
    public ActivityCount(){
        
    }
    public ActivityCount(JSONObject json){
        actNums = JsonUtils.getInt(json, "actnums");
        
    }
    public int getActNums(){
        return actNums;
    }

}
