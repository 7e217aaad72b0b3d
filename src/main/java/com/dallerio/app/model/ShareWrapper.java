/*
 * Wraps an optional nested share object. A null json, an absent share key or a non-object value
 * all leave getShare returning null.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWrapper {

	private ShareInfo share;
	
	public ShareWrapper(JSONObject json){
		if(json != null){
			try{
				if(json.has("share"))
					share = new ShareInfo(json.getJSONObject("share"));
			}catch(JSONException e){}
		}
	}

	public ShareInfo getShare() {
		return share;
	}
}
