/*
 * Pairs a gift pack with its game, each built from an optional nested object. An absent key leaves
 * its field null; a value that is not an object prints a stack trace and also leaves it null.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackResult {

	private GiftPack giftPack;
	private GameInfo game;
	
	public GiftPackResult(){
		
	}
	
	public GiftPackResult(JSONObject json){
		try{
			if(json.has("giftpack"))
				giftPack = new GiftPack(json.getJSONObject("giftpack"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			if(json.has("game"))
				game = new GameInfo(json.getJSONObject("game"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

	public GiftPack getGiftPack() {
		return giftPack;
	}

	public GameInfo getGame() {
		return game;
	}
	
}
