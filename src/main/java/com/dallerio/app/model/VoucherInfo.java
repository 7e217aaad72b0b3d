/*
 * Pairs an optional Voucher with an optional GameInfo from one JSON object. Each is built only
 * when its key is present; a key holding a non-object throws JSONException, which is swallowed and
 * leaves that field null, and a null object leaves both null.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherInfo {
    private Voucher voucher;
    private GameInfo game;
    public VoucherInfo() {
        
    }
    
    public VoucherInfo(JSONObject json) {
        if(json != null) {
            try {
                if(json.has("voucher")) {
                    voucher = new Voucher(json.getJSONObject("voucher"));
                }
            } catch (JSONException e) {}
            
            try {
                if(json.has("game")) {
                    game = new GameInfo(json.getJSONObject("game"));
                }
            } catch (JSONException e) {}
        }
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public GameInfo getGame() {
        return game;
    }
    
}
