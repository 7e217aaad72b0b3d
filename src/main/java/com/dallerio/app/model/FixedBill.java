/*
 * One fixed recharge choice in a RechargeRange: an integer bill, a tipinfo string and an integer
 * type, all read from JSON through JsonUtils and exposed read-only.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class FixedBill {
    
    private int bill;
    private String tipInfo;
    private int type;
    
    public FixedBill(JSONObject json) {
        bill = JsonUtils.getInt(json, "bill");
        tipInfo = JsonUtils.getString(json, "tipinfo");
        type = JsonUtils.getInt(json, "type");
    }

    public int getBill() {
        return bill;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public int getType() {
        return type;
    }
}
