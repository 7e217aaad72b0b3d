/*
 * Handles loading identity details into the edit page. On success it fills the fields, then
 * attaches the change watcher and an emoji filter to each of the three inputs and resets modified.
 * Failures clear the account cache and show the server text or a network error.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.EmojiInputFilter;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.IdentityInfo;

import java.util.Map;

import org.json.JSONObject;

class UserInfoPrivateLoadCallback extends GameResponseHandler{
	final UserInfoSetPrivateActivity activity;
	
	UserInfoPrivateLoadCallback(UserInfoSetPrivateActivity act, Context context, Object[] args, Map params) {
		super(context, args, params);
		activity=act;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		dismissDialog();
		if (response != null) {
			IdentityInfo identityInfo = new IdentityInfo(response);
			activity.showRealNameInfo(identityInfo);
		}
		// Listeners are added only after showRealNameInfo has filled the fields, so that filling
		// does not trigger them. They are added even when the response is null.
		activity.realNameInput.addTextChangedListener(activity.textWatcher);
		activity.idCardInput.addTextChangedListener(activity.textWatcher);
		activity.addressInput.addTextChangedListener(activity.textWatcher);
		// Each input gets its own filter instance bound to that field.
		activity.realNameInput.addTextChangedListener(new EmojiInputFilter(activity.realNameInput));
		activity.idCardInput.addTextChangedListener(new EmojiInputFilter(activity.idCardInput));
		activity.addressInput.addTextChangedListener(new EmojiInputFilter(activity.addressInput));
		// Clears any pending edit flag and hides the save button.
		if (activity.modified) {
			activity.modified = false;
			activity.findViewById(R.id.btn_topbar_right_txt).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		dismissDialog();
		Logger.debug("UserInfoSetPrivateActivity", result);
		GameBoxApplication.clearAccountCache();
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		} else {
			GameBoxApplication.postIntMessage(R.string.string_network_error);
		}
	}
	
	private void dismissDialog() {
		if (activity.progressDialog!=null && activity.progressDialog.isShowing()&&!activity.isFinishing()) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

}
